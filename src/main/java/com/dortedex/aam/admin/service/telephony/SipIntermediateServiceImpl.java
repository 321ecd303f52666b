/*
 * Creates and removes the rows behind SIP ports and accounts: a protocol-stack virtual address
 * with its call-control port, sec users with digest hashes for the realm of their SIP server, and
 * the sip_stack_users rows of clients and trunks together with the rows they point to. Call-router
 * users are passed straight to CctUserService. A SIP user's port holds the virtual address of its
 * server, which is also the key of the server's stack configuration, and that configuration names
 * the realm used for hashing.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.db.model.sub.CctPorts;
import com.dortedex.aam.admin.db.model.sub.CctProperties;
import com.dortedex.aam.admin.db.model.sub.SecUsers;
import com.dortedex.aam.admin.db.model.sub.SipStackUsers;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctPortDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctPropertiesDao;
import com.dortedex.aam.admin.orm.dao.telephony.PsVirtAddrDao2;
import com.dortedex.aam.admin.orm.dao.telephony.SecDigestRealmDao;
import com.dortedex.aam.admin.orm.dao.telephony.SecUserClientsDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackRemoteServersDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackUsersDao;

import cz.nn.admin.dao.sip.SipStackCfgDao;
import cz.nn.admin.model.sub.PsVirtAddr;
import cz.nn.admin.model.sub.SecDigestRealms;
import cz.nn.common.encrypt.EncryptUtils;
import cz.nn.common.spring.web.security.dao.UserManageDao;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.common.spring.web.validation.Verify;
import cz.nn.netspeaker.common.gen.enums.SipStackEUserType;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs inside the transaction of the calling service (SIP servers, trunks, clients).
 */
@Slf4j
@Service
@Transactional
public class SipIntermediateServiceImpl implements SipIntermediateService {

    private final PsVirtAddrDao2 psVirtAddrDao;
    private final CctPropertiesDao cctPropertiesDao;
    private final CctPortDao cctPortDao;
    private final SipStackCfgDao sipStackCfgDao;
    private final SipStackUsersDao sipStackUsersDao;
    private final SipStackRemoteServersDao sipStackRemoteServersDao;
    private final SecDigestRealmDao secDigestRealmDao;
    private final SecUsersDao secUsersDao;
    private final SecUserClientsDao secUserClientsDao;
    private final UserManageDao userManageDao;
    /**
     * Call-router user creation is delegated to this service unchanged.
     */
    private final CctUserService cctUserService;

    public SipIntermediateServiceImpl(PsVirtAddrDao2 psVirtAddrDao,
                                      CctPropertiesDao cctPropertiesDao,
                                      CctPortDao cctPortDao,
                                      SipStackCfgDao sipStackCfgDao,
                                      SipStackUsersDao sipStackUsersDao,
                                      SipStackRemoteServersDao sipStackRemoteServersDao,
                                      SecDigestRealmDao secDigestRealmDao,
                                      SecUsersDao secUsersDao,
                                      SecUserClientsDao secUserClientsDao,
                                      UserManageDao userManageDao,
                                      CctUserService cctUserService) {
        this.psVirtAddrDao = psVirtAddrDao;
        this.cctPropertiesDao = cctPropertiesDao;
        this.cctPortDao = cctPortDao;
        this.sipStackCfgDao = sipStackCfgDao;
        this.sipStackUsersDao = sipStackUsersDao;
        this.sipStackRemoteServersDao = sipStackRemoteServersDao;
        this.secDigestRealmDao = secDigestRealmDao;
        this.secUsersDao = secUsersDao;
        this.secUserClientsDao = secUserClientsDao;
        this.userManageDao = userManageDao;
        this.cctUserService = cctUserService;
    }

    @Override
    public Integer createPort(String name, int protocolStackId, Integer routerId) {
        PsVirtAddr psVirtAddr = new PsVirtAddr();
        psVirtAddr.setName(name);
        psVirtAddr.setStackid(protocolStackId);
        // Saved first because the virtual address it generates is needed below as the port's id
        // and as the return value.
        psVirtAddrDao.save(psVirtAddr);

        // The call-control port shares its id with the virtual address and has its own properties.
        CctProperties cctProperties = new CctProperties();
        // The properties row is saved before the port so that its id can be stored in
        // propertiesid.
        cctPropertiesDao.saveCctProperties(cctProperties);
        CctPorts cctPort = new CctPorts();
        cctPort.setId(psVirtAddr.getVirtaddr());
        cctPort.setPropertiesid(cctProperties.getId());
        cctPort.setRouterid(routerId);
        cctPortDao.insert(cctPort);
        log.info("Port {} ({}) created under router {}.", psVirtAddr.getVirtaddr(), name, routerId);
        return psVirtAddr.getVirtaddr();
    }

    @Override
    public Integer createCctUserInGroup(Integer virtualPortId, String name, String phoneNumber, String groupName) {
        return cctUserService.createCctUserInGroup(virtualPortId, name, phoneNumber, groupName);
    }

    @Override
    public Integer createSecUser(int serverId, Integer accountId, String login, String password) {
        // A SIP account's user is owned by the account (owner_id) and has no owner type.
        SecUsers secUser = new SecUsers();
        secUser.setLogin(login);
        secUser.setName(login);
        secUser.setOwnerId(accountId);
        // Saved before hashing because the hash row is looked up by the user's id, which exists
        // only after this save.
        secUsersDao.saveSecUser(secUser);
        // The realm comes from the stack configuration of the server id, so the server must exist;
        // the user's login and this realm feed the hash.
        SecDigestRealms realm = secDigestRealmDao.load(sipStackCfgDao.load(serverId).getRealmid());
        userManageDao.saveDigestHash(prepareHash(secUser, realm, password));
        return secUser.getId();
    }

    @Override
    public List<SecUsersDigestHash> prepareHashes(String password, SecUsers secUser) {
        // The owner id of a SIP account's sec user is the sip_stack_users id, as createSecUser
        // sets it, and that account's port names its server.
        SipStackUsers account = sipStackUsersDao.load(secUser.getOwnerId());
        SecDigestRealms realm = secDigestRealmDao.load(sipStackCfgDao.load(account.getPort()).getRealmid());
        List<SecUsersDigestHash> hashes = new ArrayList<>();
        // Always a single hash, for the one realm of the account's server; callers save it
        // themselves.
        hashes.add(prepareHash(secUser, realm, password));
        return hashes;
    }

    @Override
    public void deleteClient(int serverId, int clientId) {
        // Clients are AOR users; the type passed here is what deleteUser checks the row against.
        deleteUser(serverId, clientId, SipStackEUserType.AOR);
    }

    @Override
    public void deleteTrunk(int serverId, int trunkId) {
        deleteUser(serverId, trunkId, SipStackEUserType.ACCOUNT);
    }

    /**
     * HA1 of the user's login in the realm; the stored row of the user and realm is reused.
     */
    private SecUsersDigestHash prepareHash(SecUsers secUser, SecDigestRealms realm, String password) {
        // The hash is computed from login, realm name and password, so a change to any of them
        // needs a new hash through this method.
        SecUsersDigestHash hash = userManageDao.getDigestHashRecord(secUser.getId(), realm.getId());
        hash.setHash(EncryptUtils.getDigestHash(secUser.getLogin(), realm.getRealm(), password));
        return hash;
    }

    /**
     * The user row goes first, then the rows it points to: its sec user (with digest hashes), its
     * credentials and its proxy and registrar servers.
     */
    private void deleteUser(int serverId, int userId, SipStackEUserType type) {
        SipStackUsers user = sipStackUsersDao.loadWithSecUser(userId);
        // A user without a port, or on another server, is rejected as a conflict before anything
        // is deleted; the type check below does the same for a client asked to be deleted as a
        // trunk or the reverse.
        Verify.noConflict(user.getPort() != null && user.getPort() == serverId,
                "SIP user {} does not belong to SIP server {}", userId, serverId);
        Verify.noConflict(user.getTypeEnum() == type, "SIP user {} is not of type {}", userId, type);
        // The sec user, client and remote-server ids were loaded with the user above, so they are
        // still known after this delete.
        sipStackUsersDao.delete(userId);
        // Each referenced row is optional and is deleted only when its id is set.
        if (user.getSecUser() != null) {
            secUsersDao.deleteSecUser(user.getSecUser().getId());
        }
        if (user.getSecclientid() != null) {
            secUserClientsDao.delete(user.getSecclientid());
        }
        if (user.getProxysrvId() != null) {
            sipStackRemoteServersDao.delete(user.getProxysrvId());
        }
        if (user.getRegistrarsrvId() != null) {
            sipStackRemoteServersDao.delete(user.getRegistrarsrvId());
        }
        log.info("SIP user {} ({}) of SIP server {} deleted.", userId, type, serverId);
    }
}
