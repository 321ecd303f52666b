/*
 * Manages the SIP trunks of one SIP server: each trunk is a SIP stack user of type ACCOUNT that
 * points to a proxy remote-server row, optionally to a registrar remote-server row, and, when
 * authentication is on, to a sec_user_clients row plus a sec_users record created through
 * SipIntermediateService. Reads build a SipServerTrunkJson from these rows and from the
 * account-state DAO's registration and keep-alive status. The create, update and delete methods
 * each run in their own read-write transaction and are retried on SaveException. Creation saves
 * the referenced rows first so their IDs can be stored on the account, and creates the sec user
 * last because it needs the account's ID. Updates first rebuild the current trunk through
 * getTrunk, return early when no present field differs from it, and otherwise patch only the
 * blocks that present fields touch.
 */
package com.dortedex.aam.admin.service.telephony;

import static com.dortedex.aam.admin.util.JsonNullableUtils.effective;
import static com.dortedex.aam.admin.util.JsonNullableUtils.presentAndChanged;
import static com.dortedex.aam.admin.util.JsonNullableUtils.valueOrDefault;
import static com.dortedex.aam.admin.util.JsonNullableUtils.valueOrNull;
import static org.openapitools.jackson.nullable.JsonNullable.of;

import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerTrunkJson;
import com.dortedex.aam.admin.db.model.base.SecUserClientsBase;
import com.dortedex.aam.admin.db.model.base.SipStackRemoteServersBase;
import com.dortedex.aam.admin.db.model.sub.SecUserClients;
import com.dortedex.aam.admin.db.model.sub.SecUsers;
import com.dortedex.aam.admin.db.model.sub.SipStackRemoteServers;
import com.dortedex.aam.admin.db.model.sub.SipStackUsers;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;
import com.dortedex.aam.admin.orm.dao.telephony.SecUserClientsDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackNetitfAccountStateDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackRemoteServersDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackUsersDao;

import cz.nn.admin.dao.sip.SipStackCfgDao;
import cz.nn.admin.model.sub.SipStackCfg;
import cz.nn.common.encrypt.EncryptUtils;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.error.GeneralExceptionCodes;
import cz.nn.common.spring.web.error.Validate;
import cz.nn.common.spring.web.security.dao.UserManageDaoImpl;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.common.spring.web.validation.Verify;
import cz.nn.netspeaker.common.gen.enums.SipEMsgTransport;
import cz.nn.netspeaker.common.gen.enums.SipStackEKeepAliveMode;
import cz.nn.netspeaker.common.gen.enums.SipStackEUserType;
import cz.nn.nnmapper.exception.SaveException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.http.HttpStatus;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Default implementation of {@link SipTrunkService}.
 */
@Slf4j
@Service
@Transactional(readOnly = true)
public class SipTrunkServiceImpl implements SipTrunkService {

  /**
   * Codec name to integer lookup, filled once by the static block below; as a public mutable
   * HashMap any caller can read or change it, e.g. get("PCMA") yields 8 and an unknown name yields
   * null.
   */
  public static final Map<String, Integer> CODECS_TO_DEFAULT_PT = new HashMap<>();
  static {
    CODECS_TO_DEFAULT_PT.put("PCMU", 0);
    CODECS_TO_DEFAULT_PT.put("PCMA", 8);
    CODECS_TO_DEFAULT_PT.put("G722", 9);
    CODECS_TO_DEFAULT_PT.put("L16", 11);
  }

  /**
   * All collaborators are injected through the constructor and never reassigned, so the service
   * holds no per-request state of its own.
   */
  private final SipStackCfgDao sipStackCfgDao;
  private final SipStackUsersDao sipStackUsersDao;
  private final SipStackRemoteServersDao sipStackRemoteServersDao;
  private final SecUserClientsDao secUserClientsDao;
  private final SecUsersDao secUsersDao;
  private final SipStackNetitfAccountStateDao sipStackNetitfAccountStateDao;
  private final UserManageDaoImpl userManageDao;
  private final SipIntermediateService sipIntermediateService;

  public SipTrunkServiceImpl(SipStackCfgDao sipStackCfgDao,
                             SipStackUsersDao sipStackUsersDao,
                             SipStackRemoteServersDao sipStackRemoteServersDao,
                             SecUserClientsDao secUserClientsDao,
                             SecUsersDao secUsersDao,
                             SipStackNetitfAccountStateDao sipStackNetitfAccountStateDao,
                             UserManageDaoImpl userManageDao,
                             SipIntermediateService sipIntermediateService) {
    this.sipStackCfgDao = sipStackCfgDao;
    this.sipStackUsersDao = sipStackUsersDao;
    this.sipStackRemoteServersDao = sipStackRemoteServersDao;
    this.secUserClientsDao = secUserClientsDao;
    this.secUsersDao = secUsersDao;
    this.sipStackNetitfAccountStateDao = sipStackNetitfAccountStateDao;
    this.userManageDao = userManageDao;
    this.sipIntermediateService = sipIntermediateService;
  }

  @Override
  public List<SipServerTrunkJson> listTrunks(int serverId) {
    log.info("Listing trunks of SIP server with ID={}.", serverId);
    // The loaded configuration is discarded; the call is kept ahead of the account queries for the
    // server.
    sipStackCfgDao.load(serverId);
    // The stack users of the server may include other types, so only ACCOUNT entries are turned
    // into trunks.
    List<SipStackUsers> accounts = sipStackUsersDao.loadByVirtaddr(serverId).stream()
            .filter(ssu -> ssu.getTypeEnum() == SipStackEUserType.ACCOUNT)
            .toList();
    List<SipServerTrunkJson> trunks = new ArrayList<>();
    // Each account costs several lookups: proxy, optional credentials, optional registrar,
    // registration state and keep-alive status.
    accounts.forEach(account -> {
      // The proxy is loaded without a null check, so every trunk account is expected to carry a
      // proxy server ID.
      SipStackRemoteServers proxySvr = sipStackRemoteServersDao.load(account.getProxysrvId());

      // Credentials are fetched only when a sec client ID is linked; otherwise the login reported
      // below is null.
      Optional<SecUserClients> credentialsOpt = account.getSecclientid() != null
              ? Optional.of(secUserClientsDao.getSecUserClients(account.getSecclientid()))
              : Optional.empty();

      // A trunk without a registrar ID reports null registrar address and port.
      Optional<SipStackRemoteServers> registrarSvrOpt = account.getRegistrarsrvId() != null
              ? Optional.of(sipStackRemoteServersDao.load(account.getRegistrarsrvId()))
              : Optional.empty();

      String regStatus = sipStackNetitfAccountStateDao.getAccountRegStateByAccountId(account.getId());

      SipServerTrunkJson trunk = new SipServerTrunkJson();
      trunk.setId(of(account.getId()));
      trunk.setName(of(account.getDescr()));
      trunk.setProxyAddress(of(proxySvr.getSPadr()));
      // The UDP port is reported as the proxy port; writes always store the same value in the TCP
      // and UDP ports, so both match for trunks written here.
      trunk.setProxyPort(of(proxySvr.getSParsUdpPort()));
      trunk.setProxyTransport(of(account.getProxysrvTransportEnum()));
      trunk.setDefaultAccount(of(account.isAccountDefault()));
      // Authentication is reported from the presence of linked credentials, not from a stored
      // flag.
      trunk.setAuthentication(of(account.getSecclientid() != null));
      trunk.setLogin(of(credentialsOpt.map(SecUserClientsBase::getLogin).orElse(null)));
      trunk.setRegistration(of(account.isRegistrationEnable()));
      trunk.setRemoteUserId(of(account.getAccountname()));
      trunk.setRegistration(of(account.isRegistrationEnable()));
      trunk.setRegistrationExpiry(of(account.getRegistrationExpiry()));
      trunk.setRegistrationRetrytout(of(account.getRegistrationRetrytout()));
      trunk.setRegistrarAddress(of(registrarSvrOpt.map(SipStackRemoteServersBase::getSPadr).orElse(null)));
      trunk.setRegistrarPort(of(registrarSvrOpt.map(SipStackRemoteServersBase::getSParsUdpPort).orElse(null)));
      trunk.setRegistrarTransport(of(account.getRegistrarsrvTransportEnum()));
      trunk.setRegStatus(of(regStatus));
      // Only OPTION mode maps to true; NONE and an unset mode both report false.
      trunk.setConnectionKeepaliveFlag(of(account.getKeepaliveModeEnum() == SipStackEKeepAliveMode.OPTION));
      trunk.setConnectionKeepaliveTimeout(of(account.getKeepaliveTout()));

      trunk.setConnectionKeepAliveStatus(of(sipStackNetitfAccountStateDao.getAccountKeepaliveStatusByAccountId(account.getId())));

      trunk.setDisabled(of(account.isDisabled()));

      trunks.add(trunk);
    });
    log.info("Trunks of SIP server with ID={}: {}", serverId, trunks);
    return trunks;
  }

  @Override
  public SipServerTrunkJson getTrunk(int serverId, int trunkId) {
    log.info("Getting trunk with ID={} of SIP server with ID={}.", trunkId, serverId);
    sipStackCfgDao.load(serverId);
    SipStackUsers account = sipStackUsersDao.load(trunkId);
    // Ownership is judged by comparing the account's port with serverId; createTrunk fills that
    // port from the server configuration's port.
    Verify.noConflict(account.getPort().intValue() == serverId, "Trunk {} does not belong to SIP server {}",
            trunkId, serverId);
    Verify.noConflict(account.getTypeEnum() == SipStackEUserType.ACCOUNT, "Object {} is not a SIP server trunk",
            trunkId);

    Optional<SecUserClients> credentialsOpt = account.getSecclientid() != null
            ? Optional.of(secUserClientsDao.getSecUserClients(account.getSecclientid()))
            : Optional.empty();
    // updateTrunk calls this method to get the current state, so these ownership and type checks
    // also guard every update before any write.
    SipStackRemoteServers proxySvr = sipStackRemoteServersDao.load(account.getProxysrvId());
    Optional<SipStackRemoteServers> registrarSvrOpt = account.getRegistrarsrvId() != null
            ? Optional.of(sipStackRemoteServersDao.load(account.getRegistrarsrvId()))
            : Optional.empty();

    // Registration status comes from the account-state DAO keyed by the trunk ID, not from the
    // account row.
    String regStatus = sipStackNetitfAccountStateDao.getAccountRegStateByAccountId(trunkId);

    SipServerTrunkJson sipServerTrunkJson = new SipServerTrunkJson();
    sipServerTrunkJson.setId(of(account.getId()));
    sipServerTrunkJson.setName(of(account.getDescr()));
    sipServerTrunkJson.setProxyAddress(of(proxySvr.getSPadr()));
    sipServerTrunkJson.setProxyPort(of(proxySvr.getSParsUdpPort()));
    sipServerTrunkJson.setProxyTransport(of(account.getProxysrvTransportEnum()));
    sipServerTrunkJson.setDefaultAccount(of(account.isAccountDefault()));
    sipServerTrunkJson.setAuthentication(of(account.getSecclientid() != null));
    sipServerTrunkJson.setLogin(of(credentialsOpt.map(SecUserClientsBase::getLogin).orElse(null)));
    sipServerTrunkJson.setRegistration(of(account.isRegistrationEnable()));
    sipServerTrunkJson.setRemoteUserId(of(account.getAccountname()));
    sipServerTrunkJson.setRegistration(of(account.isRegistrationEnable()));
    sipServerTrunkJson.setRegistrationExpiry(of(account.getRegistrationExpiry()));
    sipServerTrunkJson.setRegistrationRetrytout(of(account.getRegistrationRetrytout()));
    sipServerTrunkJson.setRegistrarAddress(of(registrarSvrOpt.map(SipStackRemoteServersBase::getSPadr).orElse(null)));
    sipServerTrunkJson.setRegistrarPort(of(registrarSvrOpt.map(SipStackRemoteServersBase::getSParsUdpPort).orElse(null)));
    sipServerTrunkJson.setRegistrarTransport(of(account.getRegistrarsrvTransportEnum()));
    sipServerTrunkJson.setRegStatus(of(regStatus));
    sipServerTrunkJson.setConnectionKeepaliveFlag(of(account.getKeepaliveModeEnum() == SipStackEKeepAliveMode.OPTION));
    sipServerTrunkJson.setConnectionKeepaliveTimeout(of(account.getKeepaliveTout()));

    sipServerTrunkJson.setConnectionKeepAliveStatus(of(sipStackNetitfAccountStateDao.getAccountKeepaliveStatusByAccountId(account.getId())));

    sipServerTrunkJson.setDisabled(of(account.isDisabled()));
    log.info("Trunk with ID = {}: {}", trunkId, sipServerTrunkJson);
    return sipServerTrunkJson;

  }

  /**
   * Method-level Transactional overrides the class's readOnly default so the saves below can
   * write; the whole method is retried on SaveException with attempts and delay read from
   * configuration and reported to the retryLogger listener.
   */
  @Override
  @Transactional
  @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
          backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = {"retryLogger"})
  public int createTrunk(int serverId, SipServerTrunkJson trunkJson) {
    log.info("Parameters to create trunk: {}", trunkJson);
    // The configuration is kept here because its port is copied onto the new account.
    SipStackCfg sipStackCfg = sipStackCfgDao.load(serverId);
    // Passing null as owner marks a creation; updateTrunk passes the trunk ID instead.
    createOrUpdateTrunkValidation(trunkJson, null);

    // create proxy SVR
    SipStackRemoteServers proxySvr = new SipStackRemoteServers();
    // The proxy row is saved before the account so its generated ID can be stored in proxysrvId.
    proxySvr.setSPadr(trunkJson.getProxyAddress().get());
    proxySvr.setSParsTcpPort(trunkJson.getProxyPort().get());
    proxySvr.setSParsUdpPort(trunkJson.getProxyPort().get());
    sipStackRemoteServersDao.save(proxySvr);
    log.info("Proxy server {}:{} created. ID = {}.", proxySvr.getSPadr(), proxySvr.getSParsTcpPort(), proxySvr.getId());

    // create trunk
    SipStackUsers account = new SipStackUsers();
    account.setTypeEnum(SipStackEUserType.ACCOUNT);
    account.setDescr(trunkJson.getName().get());
    account.setPort(sipStackCfg.getPort());
    account.setProxysrvId(proxySvr.getId());
    account.setProxysrvTransportEnum(trunkJson.getProxyTransport().get());

    // Three cases: true gives OPTION, present false or explicit JSON null gives NONE, an absent
    // field leaves the mode null.
    JsonNullable<Boolean> flag = trunkJson.getConnectionKeepaliveFlag();
    if (flag.isPresent() && Boolean.TRUE.equals(flag.get())) {
      account.setKeepaliveModeEnum(SipStackEKeepAliveMode.OPTION);
    } else if (flag.isPresent()) {
      account.setKeepaliveModeEnum(SipStackEKeepAliveMode.NONE);
    } else {
      account.setKeepaliveMode(null);
    }
    if (trunkJson.getConnectionKeepaliveTimeout().isPresent()) {
      account.setKeepaliveTout(trunkJson.getConnectionKeepaliveTimeout().get());
    }

    // Credentials are saved before the account so the account row can reference their ID; the
    // password is stored encoded here, while the raw password is passed on to createSecUser later.
    if (trunkJson.getAuthentication().isPresent()
            && Boolean.TRUE.equals(trunkJson.getAuthentication().get())) {
      // create credentials
      SecUserClients credentials = new SecUserClients();
      credentials.setLogin(trunkJson.getLogin().get());
      credentials.setPassword(EncryptUtils.encodePassword(trunkJson.getPassword().get()));
      secUserClientsDao.save(credentials);
      log.info("Sec_user_clients credentials with ID = {} created.", credentials.getId());
      account.setSecclientid(credentials.getId());
    }
    // The registrar transport is stored even when registration is off.
    account.setRegistrarsrvTransportEnum(trunkJson.getRegistrarTransport().get());
    // Only when registration is requested is a registrar row created and the registration fields
    // copied; otherwise the account has no registrar ID and the registration settings are not set
    // here.
    if (trunkJson.getRegistration().isPresent()
            && Boolean.TRUE.equals(trunkJson.getRegistration().get())) {
      // create registrar SVR
      SipStackRemoteServers registrarSvr = new SipStackRemoteServers();
      registrarSvr.setSPadr(trunkJson.getRegistrarAddress().get());
      registrarSvr.setSParsUdpPort(trunkJson.getRegistrarPort().get());
      registrarSvr.setSParsTcpPort(trunkJson.getRegistrarPort().get());
      sipStackRemoteServersDao.save(registrarSvr);
      log.info("Registrar server {}:{} created. ID = {}", registrarSvr.getSPadr(), registrarSvr.getSParsUdpPort(), registrarSvr.getId());
      account.setRegistrationEnable(true); // enable registration
      if (trunkJson.getRegistrationExpiry().isPresent()) {
        account.setRegistrationExpiry(trunkJson.getRegistrationExpiry().get());
      }
      if (trunkJson.getRegistrationRetrytout().isPresent()) {
        account.setRegistrationRetrytout(trunkJson.getRegistrationRetrytout().get());
      }
      if (trunkJson.getRemoteUserId().isPresent()) {
        account.setAccountname(trunkJson.getRemoteUserId().get());
      }
      account.setRegistrarsrvId(registrarSvr.getId()); // register against registrar server
      if (trunkJson.getRegistrarTransport().isPresent()) {
        account.setRegistrarsrvTransportEnum(trunkJson.getRegistrarTransport().get());
      }
    }
    if (trunkJson.getDisabled().isPresent()) {
      account.setDisabled(trunkJson.getDisabled().get());
    }
    // The account must be saved before the sec user is created, because createSecUser receives the
    // account's generated ID.
    sipStackUsersDao.save(account);

    // create sec_user
    if (trunkJson.getAuthentication().isPresent()
            && Boolean.TRUE.equals(trunkJson.getAuthentication().get())) {
      // The login and password were already checked for authentication in validation, so these
      // get() calls read fields that were sent.
      Integer secUserId = sipIntermediateService.createSecUser
              (serverId, account.getId(), trunkJson.getLogin().get(), trunkJson.getPassword().get());
      SecUsers secUser = secUsersDao.getSecUser(secUserId);
      account.setSecUser(secUser);
      log.info("Sec_users credentials with ID = {} created.", secUserId);
    }
    log.info("SIP trunk ID = {} created.", account.getId());
    return account.getId();
  }

  /**
   * Same transaction and retry setup as createTrunk.
   */
  @Override
  @Transactional
  @Retryable(retryFor = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
          backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = {"retryLogger"})
  public void updateTrunk(int serverId, int trunkId, SipServerTrunkJson trunkJson) {
    log.info("Parameters to update trunk with ID={}: {}", trunkId, trunkJson);
    sipStackCfgDao.load(serverId);
    // Validation runs on the request alone, so it needs the same required fields as a create even
    // for a partial update.
    createOrUpdateTrunkValidation(trunkJson, trunkId);

    // don't continue if nothing to update by this point
    SipServerTrunkJson oldJson = getTrunk(serverId, trunkId);

    // A field counts as changed only if it is present in the request and differs from the current
    // value; the password has no readable current value, so any present password, even null,
    // counts as a change.
    boolean anythingChanged =
            presentAndChanged(trunkJson.getName(), valueOrNull(oldJson.getName())) ||
                    presentAndChanged(trunkJson.getProxyAddress(), valueOrNull(oldJson.getProxyAddress())) ||
                    presentAndChanged(trunkJson.getProxyPort(), valueOrNull(oldJson.getProxyPort())) ||
                    presentAndChanged(trunkJson.getProxyTransport(), valueOrNull(oldJson.getProxyTransport())) ||
                    presentAndChanged(trunkJson.getAuthentication(), valueOrNull(oldJson.getAuthentication())) ||
                    presentAndChanged(trunkJson.getLogin(), valueOrNull(oldJson.getLogin())) ||
                    passwordTouched(trunkJson.getPassword()) ||
                    presentAndChanged(trunkJson.getRegistration(), valueOrNull(oldJson.getRegistration())) ||
                    presentAndChanged(trunkJson.getRegistrarAddress(), valueOrNull(oldJson.getRegistrarAddress())) ||
                    presentAndChanged(trunkJson.getRegistrarPort(), valueOrNull(oldJson.getRegistrarPort())) ||
                    presentAndChanged(trunkJson.getRemoteUserId(), valueOrNull(oldJson.getRemoteUserId())) ||
                    presentAndChanged(trunkJson.getRegistrationRetrytout(), valueOrNull(oldJson.getRegistrationRetrytout())) ||
                    presentAndChanged(trunkJson.getRegistrationExpiry(), valueOrNull(oldJson.getRegistrationExpiry())) ||
                    presentAndChanged(trunkJson.getRegistrarTransport(), valueOrNull(oldJson.getRegistrarTransport())) ||
                    presentAndChanged(trunkJson.getConnectionKeepaliveFlag(), valueOrNull(oldJson.getConnectionKeepaliveFlag())) ||
                    presentAndChanged(trunkJson.getConnectionKeepaliveTimeout(), valueOrNull(oldJson.getConnectionKeepaliveTimeout())) ||
                    presentAndChanged(trunkJson.getDisabled(), valueOrNull(oldJson.getDisabled()));

    // Example: resending the trunk unchanged without a password returns here with no writes.
    if (!anythingChanged) { return; }

    // The account is loaded together with its sec user because the authentication branches below
    // read and change it.
    SipStackUsers account = sipStackUsersDao.loadWithSecUser(trunkId);
    Verify.noConflict(account.getPort().intValue() == serverId, "Trunk {} does not belong to SIP server {}",
            trunkId, serverId);
    Verify.noConflict(account.getTypeEnum() == SipStackEUserType.ACCOUNT, "Object {} is not a SIP server trunk",
            trunkId);

    if (trunkJson.getName().isPresent()) {
      account.setDescr(trunkJson.getName().get());
    }

    // The proxy row is rewritten only when address or port actually differ; a new port goes to
    // both TCP and UDP.
    boolean proxyChanged = presentAndChanged(trunkJson.getProxyAddress(), valueOrNull(oldJson.getProxyAddress()))
            || presentAndChanged(trunkJson.getProxyPort(), valueOrNull(oldJson.getProxyPort()));
    if (proxyChanged) {
      SipStackRemoteServers proxySvr = sipStackRemoteServersDao.load(account.getProxysrvId());

      // Absent fields fall back to the current values from oldJson, so sending only a new port
      // keeps the old address.
      String newAddr = effective(trunkJson.getProxyAddress(), valueOrNull(oldJson.getProxyAddress()));
      Integer newPort = effective(trunkJson.getProxyPort(), valueOrNull(oldJson.getProxyPort()));
      proxySvr.setSPadr(newAddr);
      proxySvr.setSParsTcpPort(newPort);
      proxySvr.setSParsUdpPort(newPort);
      sipStackRemoteServersDao.save(proxySvr);
      log.info("Proxy server ID = {} updated to {}:{}.", proxySvr.getId(), proxySvr.getSPadr(), proxySvr.getSParsTcpPort());
    }
    if (trunkJson.getProxyTransport().isPresent()) {
      account.setProxysrvTransportEnum(trunkJson.getProxyTransport().get());
    }

    // Unlike createTrunk, an explicit JSON null here clears the mode instead of setting NONE.
    if (trunkJson.getConnectionKeepaliveFlag().isPresent()) {
      Boolean flag = trunkJson.getConnectionKeepaliveFlag().get();
      if (Boolean.TRUE.equals(flag)) {
        account.setKeepaliveModeEnum(SipStackEKeepAliveMode.OPTION);
      } else if (flag != null) {
        account.setKeepaliveModeEnum(SipStackEKeepAliveMode.NONE);
      } else {
        account.setKeepaliveMode(null);
      }
    }
    if (trunkJson.getConnectionKeepaliveTimeout().isPresent()) {
      account.setKeepaliveTout(trunkJson.getConnectionKeepaliveTimeout().get());
    }

    // The credentials block runs whenever any of authentication, login or password was sent, even
    // if unchanged.
    boolean authBlockTriggered = trunkJson.getAuthentication().isPresent()
            || trunkJson.getLogin().isPresent()
            || trunkJson.getPassword().isPresent();

    if (authBlockTriggered) {

      // With authentication absent from the request, the current state decides, and a trunk with
      // no stored value counts as unauthenticated.
      boolean authEnabled = effective(trunkJson.getAuthentication(),
              valueOrDefault(oldJson.getAuthentication(), Boolean.FALSE));
      String login = effective(trunkJson.getLogin(),
              valueOrNull(oldJson.getLogin()));
      // A password sent as JSON null leaves the stored password untouched.
      String newPassword = passwordShouldUpdate(trunkJson.getPassword())
              ? trunkJson.getPassword().get()
              : null;

      // Enabling authentication on a trunk without credentials creates both rows; if no password
      // was sent, the client row gets no password and createSecUser receives null.
      if (account.getSecclientid() == null && authEnabled) {
        // create sec_user_clients
        SecUserClients credentials = new SecUserClients();
        credentials.setLogin(login);
        if (newPassword != null) {
          credentials.setPassword(EncryptUtils.encodePassword(newPassword));
        }
        secUserClientsDao.save(credentials);
        log.info("Sec_user_clients credentials ID = {} created.", credentials.getId());
        account.setSecclientid(credentials.getId());

        // create new sec_users credentials
        Integer secUserId = sipIntermediateService.createSecUser(serverId, account.getId(), login, newPassword);
        SecUsers secUser = secUsersDao.getSecUser(secUserId);
        account.setSecUser(secUser);
        log.info("Sec_users credentials with ID = {} created.", secUserId);
      } else if (account.getSecclientid() != null && authEnabled) {
        // update existing sec_user_clients credentials
        SecUserClients credentials = secUserClientsDao.getSecUserClients(account.getSecclientid());
        if (trunkJson.getLogin().isPresent()) {
          credentials.setLogin(login);
        }
        if (newPassword != null) {
          credentials.setPassword(EncryptUtils.encodePassword(newPassword));
        }
        secUserClientsDao.save(credentials);
        log.info("Sec_user_clients credentials ID = {} updated.", credentials.getId());
        // update existing sec_users credentials
        SecUsers secUser = account.getSecUser();
        if (trunkJson.getLogin().isPresent()) {
          secUser.setLogin(login);
        }
        List<SecUsersDigestHash> userHashes = null;
        if (newPassword != null) {
          // Digest hashes are derived from the new password and the sec user and are saved only
          // after the sec user itself.
          userHashes = sipIntermediateService.prepareHashes(newPassword, secUser);
        }
        secUsersDao.saveSecUser(secUser);

        if ((userHashes != null) && !userHashes.isEmpty()) {
          userHashes.forEach(userManageDao::saveDigestHash);
        }
      } else if (account.getSecclientid() != null) {
        // Authentication off: the credentials are deleted, as when the trunk is deleted.
        if (account.getSecUser() != null) {
          secUsersDao.deleteSecUser(account.getSecUser().getId());
        }
        secUserClientsDao.delete(account.getSecclientid());
        account.setSecclientid(null);
        account.setSecUser(null);
        log.info("Credentials of SIP trunk ID = {} deleted.", account.getId());
      }
    }
    if (trunkJson.getRegistrarTransport().isPresent()) {
      account.setRegistrarsrvTransportEnum(trunkJson.getRegistrarTransport().get());
    }

    // Any registration-related field opens this block, e.g. sending only registrationExpiry on a
    // registered trunk rewrites the registrar row with its current address and port.
    boolean regBlockTriggered = trunkJson.getRegistration().isPresent()
            || trunkJson.getRegistrarAddress().isPresent()
            || trunkJson.getRegistrarPort().isPresent()
            || trunkJson.getRemoteUserId().isPresent()
            || trunkJson.getRegistrationRetrytout().isPresent()
            || trunkJson.getRegistrationExpiry().isPresent();

    if (regBlockTriggered) {
      // Registration absent from the request falls back to the current state, defaulting to false.
      boolean registrationEnabled = effective(trunkJson.getRegistration(),
              valueOrDefault(oldJson.getRegistration(), Boolean.FALSE));

      if (registrationEnabled) {
        account.setRegistrationEnable(true);
        String regAddr = effective(trunkJson.getRegistrarAddress(), valueOrNull(oldJson.getRegistrarAddress()));
        Integer regPort = effective(trunkJson.getRegistrarPort(), valueOrNull(oldJson.getRegistrarPort()));
        String remoteUser = effective(trunkJson.getRemoteUserId(), valueOrNull(oldJson.getRemoteUserId()));

        // A trunk with no registrar yet gets a new row, whose ID is then linked to the account.
        if (account.getRegistrarsrvId() == null) {
          // create new registrar
          SipStackRemoteServers registrarSvr = new SipStackRemoteServers();
          registrarSvr.setSPadr(regAddr);
          registrarSvr.setSParsUdpPort(regPort);
          registrarSvr.setSParsTcpPort(regPort);
          sipStackRemoteServersDao.save(registrarSvr);
          log.info("Registrar server {}:{} created. ID = {}", registrarSvr.getSPadr(), registrarSvr.getSParsUdpPort(), registrarSvr.getId());
          account.setAccountname(remoteUser);
          account.setRegistrarsrvId(registrarSvr.getId());
          setIntervals(trunkJson, account);
        } else {
          // update existing registrar
          SipStackRemoteServers registrarSvr = sipStackRemoteServersDao.load(account.getRegistrarsrvId());
          registrarSvr.setSPadr(regAddr);
          registrarSvr.setSParsUdpPort(regPort);
          registrarSvr.setSParsTcpPort(regPort);
          sipStackRemoteServersDao.save(registrarSvr);
          log.info("Registrar server ID = {} updated.", registrarSvr.getId());
          account.setAccountname(remoteUser);
          setIntervals(trunkJson, account);
        }
      } else {
        // Turning registration off only clears the flag; the registrar row, its link and the
        // remote user ID are kept.
        account.setRegistrationEnable(false);
      }
    }
    if (trunkJson.getDisabled().isPresent()) {
      account.setDisabled(trunkJson.getDisabled().get());
    }

    // All account changes above are written in this single save at the end.
    sipStackUsersDao.save(account);
    log.info("SIP trunk ID = {} updated.", account.getId());
  }

  /**
   * Same transaction and retry setup as createTrunk.
   */
  @Override
  @Transactional
  @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
          backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = {"retryLogger"})
  public void deleteTrunk(int serverId, int trunkId) {
    // Ownership checks and the deletion of linked rows are left to SipIntermediateService; nothing
    // is checked or logged here.
    sipIntermediateService.deleteTrunk(serverId, trunkId);
  }


  /**
   * Every get() call here throws NoSuchElementException for a field absent from the JSON, so name,
   * proxy address, port, transport and registrar transport must always be sent, and login, remote
   * user ID, registrar address and port whenever authentication or registration is true.
   */
  private void createOrUpdateTrunkValidation(SipServerTrunkJson trunkJson, Integer ownerId) {
    Validate.notEmpty(trunkJson.getName().get(), "name");

    Validate.notEmpty(trunkJson.getProxyAddress().get(), "proxyAddress");
    Validate.notNull(trunkJson.getProxyPort().get(), "proxyPort");
    Validate.notNull(trunkJson.getProxyTransport().get(), "proxyTransport");

    // The null check guards a JsonNullable field that was never set, such as a request object not
    // built by Jackson.
    if (trunkJson.getAuthentication() != null && trunkJson.getAuthentication().isPresent()
            && Boolean.TRUE.equals(trunkJson.getAuthentication().get())) {
      Validate.notEmpty(trunkJson.getLogin().get(), "login");

      // verify if credentials are unique
      if (secUsersDao.checkSipLoginExists(trunkJson.getLogin().get(), ownerId)) {
        throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                GeneralExceptionCodes.SIP_AUTH_ID_TAKEN, HttpStatus.CONFLICT.value(),
                new Object[]{trunkJson.getLogin().get()}));
      }
    }

    Validate.notNull(trunkJson.getRegistrarTransport().get(), "registrarTransport");
    if (trunkJson.getRegistration() != null && trunkJson.getRegistration().isPresent()
            && Boolean.TRUE.equals(trunkJson.getRegistration().get())) {
      // The password is not validated, so authentication can be enabled without one.
      Validate.notEmpty(trunkJson.getRemoteUserId().get(), "remoteUserId");
      Validate.notEmpty(trunkJson.getRegistrarAddress().get(), "registrarAddress");
      Validate.notNull(trunkJson.getRegistrarPort().get(), "registrarPort");
    }
  }

  /**
   * Copies only the timers that were sent, so absent ones keep their stored values; updateTrunk
   * calls it on both registrar paths.
   */
  private void setIntervals(SipServerTrunkJson trunkJson, SipStackUsers account) {
    if (trunkJson.getRegistrationExpiry().isPresent()) {
      account.setRegistrationExpiry(trunkJson.getRegistrationExpiry().get());
    }
    if (trunkJson.getRegistrationRetrytout().isPresent()) {
      account.setRegistrationRetrytout(trunkJson.getRegistrationRetrytout().get());
    }
  }


  /**
   * @return true only if password is explicitly PRESENT and not NULL in JSON.
   */
  private static boolean passwordShouldUpdate(JsonNullable<String> pwd) {
    // Example: a password sent as "secret" gives true, sent as null gives false, omitted gives
    // false.
    return pwd != null && pwd.isPresent() && pwd.get() != null;
  }

  /**
   * Unlike passwordShouldUpdate, a password sent as JSON null still counts, so it alone is enough
   * to get past the early return in updateTrunk.
   */
  private boolean passwordTouched(JsonNullable<String> pwd) {
    return pwd != null && pwd.isPresent();
  }
}
