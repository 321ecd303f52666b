package com.dortedex.aam.admin.service.telephony;

import static com.dortedex.aam.admin.util.JsonNullableUtils.valueOrNull;

import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerClientJson;
import com.dortedex.aam.admin.db.model.sub.SecUsers;
import com.dortedex.aam.admin.db.model.sub.SipStackUsers;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipClientDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackUsersDao;

import cz.nn.admin.dao.sip.SipStackCfgDao;
import cz.nn.admin.model.sub.SipStackCfg;
import cz.nn.common.enums.SipStackECfgType;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.error.GeneralExceptionCodes;
import cz.nn.common.spring.web.error.Validate;
import cz.nn.common.spring.web.security.dao.UserManageDao;
import cz.nn.common.spring.web.validation.Verify;
import cz.nn.netspeaker.common.gen.enums.SipStackEUserType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Clients of a SIP server: AOR users of sip_stack_users whose port is the server's. The client's
 * login is its sec_users row (owned by the client) with the digest hash of the server's realm;
 * passwords are never returned.
 */
@Slf4j
@Service
@Transactional(readOnly = true)
public class SipClientServiceImpl implements SipClientService {

    private final SipStackCfgDao sipStackCfgDao;
    private final SipStackUsersDao sipStackUsersDao;
    private final SecUsersDao secUsersDao;
    private final UserManageDao userManageDao;
    private final SipClientDao sipClientDao;
    private final SipIntermediateService sipIntermediateService;

    public SipClientServiceImpl(SipStackCfgDao sipStackCfgDao, SipStackUsersDao sipStackUsersDao, SecUsersDao secUsersDao,
                                UserManageDao userManageDao, SipClientDao sipClientDao,
                                SipIntermediateService sipIntermediateService) {
        this.sipStackCfgDao = sipStackCfgDao;
        this.sipStackUsersDao = sipStackUsersDao;
        this.secUsersDao = secUsersDao;
        this.userManageDao = userManageDao;
        this.sipClientDao = sipClientDao;
        this.sipIntermediateService = sipIntermediateService;
    }

    @Override
    public List<SipServerClientJson> listClients(int serverId) {
        sipStackCfgDao.load(serverId);
        return sipStackUsersDao.loadByVirtaddr(serverId).stream()
                .filter(user -> user.getTypeEnum() == SipStackEUserType.AOR)
                .map(user -> toJson(sipStackUsersDao.loadWithSecUser(user.getId())))
                .toList();
    }

    @Override
    public SipServerClientJson getClient(int serverId, int clientId) {
        sipStackCfgDao.load(serverId);
        return toJson(loadClient(serverId, clientId));
    }

    @Override
    @Transactional
    public int createClient(int serverId, SipServerClientJson client) {
        SipStackCfg sipStackCfg = sipStackCfgDao.load(serverId);
        String userId = valueOrNull(client.getUserId());
        String login = valueOrNull(client.getLogin());
        Validate.notEmpty(valueOrNull(client.getName()), "name");
        Validate.notEmpty(userId, "userId");
        Verify.noConflict(!sipStackUsersDao.checkUserinfoExists(userId), "SIP user ID {} is already taken", userId);
        if (login != null) {
            Validate.notEmpty(valueOrNull(client.getPassword()), "password");
            checkLoginFree(login, null);
        }

        SipStackUsers account = new SipStackUsers();
        account.setTypeEnum(SipStackEUserType.AOR);
        account.setDescr(valueOrNull(client.getName()));
        account.setAccountname(userId);
        account.setPort(sipStackCfg.getPort());
        account.setDisabled(Boolean.TRUE.equals(valueOrNull(client.getDisabled())));
        sipStackUsersDao.save(account);
        if (login != null) {
            sipIntermediateService.createSecUser(serverId, account.getId(), login, client.getPassword().get());
        }
        log.info("SIP client {} ({}) of SIP server {} created.", account.getId(), userId, serverId);
        return account.getId();
    }

    /**
     * Fields not sent stay. A new login or a password change (changePassword true) needs the
     * password, as the digest hash is made of both.
     */
    @Override
    @Transactional
    public int updateClient(int serverId, int clientId, SipServerClientJson client) {
        sipStackCfgDao.load(serverId);
        SipStackUsers account = loadClient(serverId, clientId);
        if (client.getName().isPresent()) {
            Validate.notEmpty(client.getName().get(), "name");
            account.setDescr(client.getName().get());
        }
        if (client.getUserId().isPresent() && !Objects.equals(client.getUserId().get(), account.getAccountname())) {
            Validate.notEmpty(client.getUserId().get(), "userId");
            Verify.noConflict(!sipStackUsersDao.checkUserinfoExists(client.getUserId().get()),
                    "SIP user ID {} is already taken", client.getUserId().get());
            account.setAccountname(client.getUserId().get());
        }
        if (client.getDisabled().isPresent()) {
            account.setDisabled(Boolean.TRUE.equals(client.getDisabled().get()));
        }

        SecUsers secUser = account.getSecUser();
        String login = client.getLogin().isPresent() ? client.getLogin().get() : null;
        boolean loginChanged = login != null && (secUser == null || !login.equals(secUser.getLogin()));
        boolean passwordChanged = Boolean.TRUE.equals(valueOrNull(client.getPasswordChange()));
        if (loginChanged || passwordChanged) {
            String password = valueOrNull(client.getPassword());
            Validate.notEmpty(password, "password");
            if (secUser == null) {
                Validate.notEmpty(login, "login");
                checkLoginFree(login, clientId);
                sipIntermediateService.createSecUser(serverId, clientId, login, password);
            } else {
                if (loginChanged) {
                    checkLoginFree(login, clientId);
                    secUser.setLogin(login);
                    secUser.setName(login);
                }
                secUsersDao.saveSecUser(secUser);
                sipIntermediateService.prepareHashes(password, secUser).forEach(userManageDao::saveDigestHash);
            }
        }
        sipStackUsersDao.save(account);
        log.info("SIP client {} of SIP server {} updated.", clientId, serverId);
        return clientId;
    }

    @Override
    @Transactional
    public void deleteClient(int serverId, int clientId) {
        sipIntermediateService.deleteClient(serverId, clientId);
    }

    /**
     * The user IDs of the clients of each SIP server, by server name.
     */
    @Override
    public Map<String, List<String>> listUserIds() {
        Map<String, List<String>> userIds = new LinkedHashMap<>();
        for (SipStackCfg sipStackCfg : sipStackCfgDao.loadMany(SipStackECfgType.PROXY)) {
            userIds.put(sipStackCfg.getPsVirtAddr().getName(), sipStackUsersDao.loadByVirtaddr(sipStackCfg.getPort()).stream()
                    .filter(user -> user.getTypeEnum() == SipStackEUserType.AOR)
                    .map(SipStackUsers::getAccountname)
                    .toList());
        }
        return userIds;
    }

    private SipStackUsers loadClient(int serverId, int clientId) {
        SipStackUsers account = sipStackUsersDao.loadWithSecUser(clientId);
        Verify.noConflict(account.getPort() != null && account.getPort() == serverId,
                "Client {} does not belong to SIP server {}", clientId, serverId);
        Verify.noConflict(account.getTypeEnum() == SipStackEUserType.AOR, "Object {} is not a SIP server client", clientId);
        return account;
    }

    private void checkLoginFree(String login, Integer ownerId) {
        if (secUsersDao.checkSipLoginExists(login, ownerId)) {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    GeneralExceptionCodes.SIP_AUTH_ID_TAKEN, HttpStatus.CONFLICT.value(), login));
        }
    }

    private SipServerClientJson toJson(SipStackUsers account) {
        SipServerClientJson json = new SipServerClientJson();
        json.setId(account.getId());
        json.setName(JsonNullable.of(account.getDescr()));
        json.setUserId(JsonNullable.of(account.getAccountname()));
        json.setLogin(JsonNullable.of(account.getSecUser() == null ? null : account.getSecUser().getLogin()));
        json.setPasswordChange(JsonNullable.of(false));
        json.setPassword(JsonNullable.of(null));
        json.setRegisteredInfo(sipClientDao.findRegisteredUaName(account.getId()).orElse(null));
        json.setDisabled(JsonNullable.of(account.isDisabled()));
        return json;
    }
}
