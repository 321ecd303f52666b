/*
 * Manages SIP proxy servers as a set of linked database rows: a port under a router, an interface
 * binding, a SIP stack configuration with a digest realm, an RTP media port with a codec profile,
 * and SRTP crypto suites. Reads combine the stack configuration, the port's virtual address and
 * its runtime port state into SipServerJson. createSipServer builds all rows in one serializable
 * transaction, updateSipServer changes only the fields the request carries, and deleteSipServer
 * removes users first and then the other rows, ending with IP filter rules on the server's ports.
 * Ports that are being enabled or changed to a number go through validatePort, and TCP and TLS may
 * not share a number. Write methods retry on SaveException with an attempt count and delay taken
 * from configuration.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerJson;
import com.dortedex.aam.admin.db.model.sub.CctPorts;
import com.dortedex.aam.admin.db.model.sub.MediaRtpCrypto;
import com.dortedex.aam.admin.db.model.sub.MediaRtpPort;
import com.dortedex.aam.admin.db.model.sub.MediaRtpProfile;
import com.dortedex.aam.admin.db.model.sub.MediaRtpProfileCodec;
import com.dortedex.aam.admin.db.model.sub.MediaRtpProfileCodecOpus;
import com.dortedex.aam.admin.db.model.sub.SipStackUsers;
import com.dortedex.aam.admin.orm.dao.MediaRtpCryptoDAO;
import com.dortedex.aam.admin.orm.dao.NetIfaceBindDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctPortDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctPropertiesDao;
import com.dortedex.aam.admin.orm.dao.telephony.MediaRtpPortDao;
import com.dortedex.aam.admin.orm.dao.telephony.MediaRtpProfileCodecOpusDao;
import com.dortedex.aam.admin.orm.dao.telephony.MediaRtpProfileDao;
import com.dortedex.aam.admin.orm.dao.telephony.PsPortInfoDao;
import com.dortedex.aam.admin.orm.dao.telephony.PsVirtAddrDao2;
import com.dortedex.aam.admin.orm.dao.telephony.SecDigestRealmDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackUsersDao;
import com.dortedex.aam.admin.service.NetIpPortStatService;
import com.dortedex.aam.admin.util.EnumAUtil;
import com.dortedex.aam.admin.util.JsonNullableUtils;

import cz.nn.admin.dao.net.NetInterfaceAddrTypeDao;
import cz.nn.admin.dao.net.NetIpFilterRuleDao;
import cz.nn.admin.dao.sip.SipStackCfgDao;
import cz.nn.admin.exceptions.ServerExceptionCodes;
import cz.nn.admin.model.sub.NetInterfaceAddrType;
import cz.nn.admin.model.sub.NetInterfaceBind;
import cz.nn.admin.model.sub.PsPortInfo;
import cz.nn.admin.model.sub.PsVirtAddr;
import cz.nn.admin.model.sub.SecDigestRealms;
import cz.nn.admin.model.sub.SipStackCfg;
import cz.nn.admin.service.ipfilters.NetIpFilterService;
import cz.nn.common.enums.Cdri3ENetTlsFltProtocol;
import cz.nn.common.enums.NetEInterfaceAddrType;
import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.enums.NetEIpProtocol;
import cz.nn.common.enums.PsPortStateAttr;
import cz.nn.common.enums.SipStackECfgType;
import cz.nn.common.enums.converter.Cdri3ENetTlsFltProtocolConverter;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.error.GeneralExceptionCodes;
import cz.nn.common.spring.web.error.Validate;
import cz.nn.netspeaker.common.gen.enums.MediaBRtpPortFlags;
import cz.nn.netspeaker.common.gen.enums.NetEInterfaceBindType;
import cz.nn.netspeaker.common.gen.enums.PsPortProtocolStackId;
import cz.nn.netspeaker.common.gen.enums.SdpECryptoSuite;
import cz.nn.netspeaker.common.gen.enums.SdpERtpCodec;
import cz.nn.netspeaker.common.gen.enums.SecERealmOwnerType;
import cz.nn.netspeaker.common.gen.enums.SipStackEUserType;
import cz.nn.netspeaker.common.gen.enums.SwESdpSecurityMode;
import cz.nn.nnmapper.exception.SaveException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.http.HttpStatus;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@Transactional(readOnly = true)
public class SipServerServiceImpl implements SipServerService {
  /**
   * Stored as the long-term glitch value on every RTP port that createMediaRtpPort builds.
   */
  private static final int DEFAULT_LONG_TERM_GLITCH = 30000;
  /**
   * Router that createSipServer creates or fetches with flag true; the new port is not attached to
   * it here.
   */
  private static final String SIP_ROUTER_NAME = "sipRouter";
  /**
   * Router that owns every new SIP server port; createSipServer creates or fetches it with flag
   * false and passes its id to createPort.
   */
  private static final String VOIP_ROUTER_NAME = "pagingRouter";
  /**
   * Codec names exposed as a public constant; each one also has an entry in CODECS_TO_DEFAULT_PT.
   */
  public static final List<String> SUPPORTED_AAM_AUDIO_CODECS = List.of("PCMU", "PCMA", "G722", "L16");
  /**
   * Maps each supported audio codec to its static RTP payload type. The same numbers are used as
   * payload types in createSipServer's default profile, while Opus gets 96 there. The map is
   * mutable and is filled once by the static block below.
   */
  public static final Map<String, Integer> CODECS_TO_DEFAULT_PT = new HashMap<>();
  /**
   * Inclusive bounds in seconds for callDuration in updateSipServer; the stored activeTout is 1000
   * times that value, so 3600 becomes 3600000.
   */
  public static final int CALL_DURATION_MIN = 0;
  public static final int CALL_DURATION_MAX = 3600;

  static {
    CODECS_TO_DEFAULT_PT.put("PCMU", 0);
    CODECS_TO_DEFAULT_PT.put("PCMA", 8);
    CODECS_TO_DEFAULT_PT.put("G722", 9);
    CODECS_TO_DEFAULT_PT.put("L16", 11);
  }

  private final CctPortDao cctPortDao;
  private final PsVirtAddrDao2 psVirtAddrDao;
  private final CctPropertiesDao cctPropertiesDao;
  private final CctRouterService cctRouterService;
  private final SecDigestRealmDao secDigestRealmDao;
  private final MediaRtpPortDao mediaRtpPortDao;
  private final NetIpPortStatService ipPortStatService;
  private final SipStackCfgDao sipStackCfgDao;
  private final PsPortInfoDao psPortInfoDao;
  private final VirtualPortInterfaceService virtualPortInterfaceService;
  private final NetInterfaceAddrTypeDao netInterfaceAddrTypeDao;
  private final NetIfaceBindDao netInterfaceBindDao;
  private final SipStackUsersDao sipStackUsersDao;
  private final MediaRtpCryptoDAO mediaRtpCryptoDAO;
  private final SipIntermediateService sipIntermediateService;
  private final NetIpPortStatService netIpPortStatService;
  private final MediaRtpProfileDao mediaRtpProfileDao;
  private final MediaRtpProfileCodecOpusDao mediaRtpProfileCodecOpusDao;
  private final NetIpFilterService netIpFilterService;
  private final NetIpFilterRuleDao netIpFilterRuleDao;

  /**
   * Spring constructor injection; every collaborator is stored in a final field and none is
   * checked for null here.
   */
  public SipServerServiceImpl(PsVirtAddrDao2 psVirtAddrDao,
                              CctPortDao cctPortDao,
                              NetIfaceBindDao netInterfaceBindDao,
                              CctPropertiesDao cctPropertiesDao,
                              CctRouterService cctRouterService,
                              SecDigestRealmDao secDigestRealmDao,
                              MediaRtpPortDao mediaRtpPortDao,
                              VirtualPortInterfaceService virtualPortInterfaceService,
                              NetInterfaceAddrTypeDao netInterfaceAddrTypeDao,
                              SipStackCfgDao sipStackCfgDao,
                              SipStackUsersDao sipStackUsersDao,
                              PsPortInfoDao psPortInfoDao,
                              MediaRtpCryptoDAO mediaRtpCryptoDAO,
                              NetIpPortStatService ipPortStatService,
                              SipIntermediateService sipIntermediateService,
                              NetIpPortStatService netIpPortStatService,
                              MediaRtpProfileDao mediaRtpProfileDao,
                              MediaRtpProfileCodecOpusDao mediaRtpProfileCodecOpusDao,
                              NetIpFilterService netIpFilterService,
                              NetIpFilterRuleDao netIpFilterRuleDao) {
    this.psVirtAddrDao = psVirtAddrDao;
    this.cctPortDao = cctPortDao;
    this.netInterfaceBindDao = netInterfaceBindDao;
    this.cctPropertiesDao = cctPropertiesDao;
    this.cctRouterService = cctRouterService;
    this.secDigestRealmDao = secDigestRealmDao;
    this.mediaRtpPortDao = mediaRtpPortDao;
    this.virtualPortInterfaceService = virtualPortInterfaceService;
    this.netInterfaceAddrTypeDao = netInterfaceAddrTypeDao;
    this.sipStackCfgDao = sipStackCfgDao;
    this.sipStackUsersDao = sipStackUsersDao;
    this.psPortInfoDao = psPortInfoDao;
    this.mediaRtpCryptoDAO = mediaRtpCryptoDAO;
    this.ipPortStatService = ipPortStatService;
    this.sipIntermediateService = sipIntermediateService;
    this.netIpPortStatService = netIpPortStatService;
    this.mediaRtpProfileDao = mediaRtpProfileDao;
    this.mediaRtpProfileCodecOpusDao = mediaRtpProfileCodecOpusDao;
    this.netIpFilterService = netIpFilterService;
    this.netIpFilterRuleDao = netIpFilterRuleDao;
  }

  @Override
  public List<SipServerJson> listSipServers() {
    // Only PROXY-type stack configurations count as SIP servers; the list is empty when there are
    // none.
    List<SipStackCfg> sipStackCfgs = sipStackCfgDao.loadMany(SipStackECfgType.PROXY);
    List<SipServerJson> sipServers = new ArrayList<>();
    sipStackCfgs.forEach(sipStackCfg -> {
      PsVirtAddr psVirtAddr = sipStackCfg.getPsVirtAddr();
      // A server with no port-info row gets a null status instead of an error, so a configured but
      // not yet running server is still listed.
      Optional<PsPortInfo> psPortInfoOpt = psPortInfoDao.loadByVirtaddr(psVirtAddr.getVirtaddr());
      PsPortStateAttr status = psPortInfoOpt.map(PsPortInfo::getStateattrEnum).orElse(null);
      SipServerJson sipServer = new SipServerJson();
      sipServer.setId(psVirtAddr.getVirtaddr());
      sipServer.setName(JsonNullable.of(psVirtAddr.getName()));
      sipServer.setDomain(JsonNullable.of(sipStackCfg.getLocaldomainname()));
      sipServer.setAuthRequired(JsonNullable.of(sipStackCfg.getAuthrequired()));
      sipServer.setTcpEnabled(JsonNullable.of(sipStackCfg.getTcpEnable()));
      sipServer.setTcpPort(JsonNullable.of(sipStackCfg.getTcpPort()));
      sipServer.setUdpEnabled(JsonNullable.of(sipStackCfg.getUdpEnable()));
      sipServer.setUdpPort(JsonNullable.of(sipStackCfg.getUdpPort()));
      sipServer.setTlsEnabled(JsonNullable.of(sipStackCfg.getTlsEnable()));
      // The TLS minimum protocol is stored as a numeric code and converted back to the enum for
      // the response; createSipServer and updateSipServer store getCode() of that enum.
      sipServer.setTlsMinProtocol(JsonNullable.of(new Cdri3ENetTlsFltProtocolConverter().convertToEntityAttribute(sipStackCfg.getTlsMinprotocol())));
      sipServer.setTlsPort(JsonNullable.of(sipStackCfg.getTlsPort()));
      sipServer.setSrtpMode(JsonNullable.of(EnumAUtil.getEnum(SwESdpSecurityMode.class, sipStackCfg.getSdpSrtpmode())));
      sipServer.setTlsCertid(JsonNullable.of(sipStackCfg.getTlsCertid()));
      sipServer.setRegistrarMinExpiry(sipStackCfg.getRegistrarMinexpiry());
      sipServer.setRegistrarMaxExpiry(sipStackCfg.getRegistrarMaxexpiry());
      sipServer.setStatus(status);
      // activeTout is kept in milliseconds and callDuration is reported in seconds; integer
      // division truncates, so 1500 ms is reported as 1.
      sipServer.setCallDuration(sipStackCfg.getActiveTout() / 1000);
      sipServer.setIpFilterEnabled(sipStackCfg.isIpfilterenable());
      sipServers.add(sipServer);
    });
    log.info("All SIP servers: {}", sipServers);
    return sipServers;
  }

  /**
   * Builds the same response as listSipServers for a single server, but loads the virtual address,
   * stack configuration and port state separately by the given id. updateSipServer calls it to
   * compare requested ports with the stored ones.
   */
  @Override
  public SipServerJson getSipServer(int id) {
    log.info("SIP server ID: {}", id);
    PsVirtAddr psVirtAddr = psVirtAddrDao.loadPsVirt(id);
    SipStackCfg sipStackCfg = sipStackCfgDao.load(id);
    Optional<PsPortInfo> psPortInfoOpt = psPortInfoDao.loadByVirtaddr(id);
    PsPortStateAttr status = psPortInfoOpt.map(PsPortInfo::getStateattrEnum).orElse(null);
    SipServerJson sipServerJson = new SipServerJson();
    sipServerJson.setId(psVirtAddr.getVirtaddr());
    sipServerJson.setName(JsonNullable.of(psVirtAddr.getName()));
    sipServerJson.setDomain(JsonNullable.of(sipStackCfg.getLocaldomainname()));
    sipServerJson.setAuthRequired(JsonNullable.of(sipStackCfg.getAuthrequired()));
    sipServerJson.setTcpEnabled(JsonNullable.of(sipStackCfg.getTcpEnable()));
    sipServerJson.setTcpPort(JsonNullable.of(sipStackCfg.getTcpPort()));
    sipServerJson.setUdpEnabled(JsonNullable.of(sipStackCfg.getUdpEnable()));
    sipServerJson.setUdpPort(JsonNullable.of(sipStackCfg.getUdpPort()));
    sipServerJson.setTlsEnabled(JsonNullable.of(sipStackCfg.getTlsEnable()));
    sipServerJson.setTlsMinProtocol(JsonNullable.of(new Cdri3ENetTlsFltProtocolConverter().convertToEntityAttribute(sipStackCfg.getTlsMinprotocol())));
    sipServerJson.setTlsPort(JsonNullable.of(sipStackCfg.getTlsPort()));
    sipServerJson.setSrtpMode(JsonNullable.of(EnumAUtil.getEnum(SwESdpSecurityMode.class, sipStackCfg.getSdpSrtpmode())));
    sipServerJson.setTlsCertid(JsonNullable.of(sipStackCfg.getTlsCertid()));
    sipServerJson.setRegistrarMinExpiry(sipStackCfg.getRegistrarMinexpiry());
    sipServerJson.setRegistrarMaxExpiry(sipStackCfg.getRegistrarMaxexpiry());
    sipServerJson.setStatus(status);
    sipServerJson.setCallDuration(sipStackCfg.getActiveTout() / 1000);
    sipServerJson.setIpFilterEnabled(sipStackCfg.isIpfilterenable());
    log.info("SIP server: {}", sipServerJson);
    return sipServerJson;

  }

  @Transactional(isolation = Isolation.SERIALIZABLE)
  @Retryable(value = SaveException.class,
      maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
      backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
      listeners = {"retryLogger"})
  @Override
  public int createSipServer(SipServerJson sipServerJson) {
    log.info("Parameters to create SIP server: {}", sipServerJson);
    // Name and domain are trimmed before the emptiness check, so "  " is rejected; both are read
    // with get(), so the request must carry them.
    Validate.notEmpty(sipServerJson.getName().get().trim(), "name");
    Validate.notEmpty(sipServerJson.getDomain().get().trim(), "domain");
    // Rejects equal TCP and TLS port numbers before any row is written, so a clash never leaves a
    // half-built server.
    validateTcpTlsPort(sipServerJson);
    Integer voipRouterId = cctRouterService.createOrGetRouterByName(VOIP_ROUTER_NAME, false);
    // The new port id is the key for every later row: interface binding, stack configuration, RTP
    // port, crypto suites and the returned server id.
    Integer portId = sipIntermediateService.createPort(sipServerJson.getName().get().trim(), PsPortProtocolStackId.SIP_STACK.getCode(), voipRouterId);
    // Binds the port to the PAGING interface address type, so its SIP traffic uses the address
    // configured for that type.
    createNetInterfaceBind(portId);
    cctRouterService.createOrGetRouterByName(SIP_ROUTER_NAME, true);
    // Fallbacks passed for fields the request leaves out: authentication required, TCP, UDP and
    // TLS off, SRTP mode ENABLE, TLS minimum TLS_V1_2 and IP filtering on. Port numbers are passed
    // without defaults; createSipStackCfg picks 5060 or 5061 only for an enabled transport.
    createSipStackCfg(
            portId,
            sipServerJson.getDomain().get().trim(),
            JsonNullableUtils.valueOrDefault(sipServerJson.getAuthRequired(), true),
            JsonNullableUtils.valueOrDefault(sipServerJson.getTcpEnabled(), false),
            JsonNullableUtils.valueOrNull(sipServerJson.getTcpPort()),
            JsonNullableUtils.valueOrDefault(sipServerJson.getUdpEnabled(), false),
            JsonNullableUtils.valueOrNull(sipServerJson.getUdpPort()),
            JsonNullableUtils.valueOrDefault(sipServerJson.getTlsEnabled(), false),
            JsonNullableUtils.valueOrNull(sipServerJson.getTlsPort()),
            JsonNullableUtils.valueOrDefault(sipServerJson.getSrtpMode(), SwESdpSecurityMode.ENABLE),
            JsonNullableUtils.valueOrNull(sipServerJson.getTlsCertid()),
            (sipServerJson.getTlsMinProtocol() != null && sipServerJson.getTlsMinProtocol().isPresent()) ? sipServerJson.getTlsMinProtocol().get().getCode() : Cdri3ENetTlsFltProtocol.TLS_V1_2.getCode(),
            sipServerJson.getIpFilterEnabled() != null ? sipServerJson.getIpFilterEnabled() : true
    );
    // Default codec profile in descending priority: Opus 100, L16 99, G722 98, PCMA 97, PCMU 96.
    // Payload types are 96 for Opus and the static numbers 11, 9, 8 and 0 for the others, matching
    // CODECS_TO_DEFAULT_PT.
    List<MediaRtpProfileCodec> codecs = new ArrayList<>();
    codecs.add(prepareCodec(SdpERtpCodec.OPUS, 100, 96));
    codecs.add(prepareCodec(SdpERtpCodec.L16, 99, 11));
    codecs.add(prepareCodec(SdpERtpCodec.G722, 98, 9));
    codecs.add(prepareCodec(SdpERtpCodec.PCMA, 97, 8));
    codecs.add(prepareCodec(SdpERtpCodec.PCMU, 96, 0));
    // The profile is named after the untrimmed request name, whereas the port was created with the
    // trimmed name.
    createMediaRtpPort(portId, sipServerJson.getName().get(), codecs);
    MediaRtpProfileCodecOpus mediaRtpProfileCodecOpus = new MediaRtpProfileCodecOpus();
    // The Opus-specific row takes the id of the Opus codec row in the list, so it has to run after
    // createMediaRtpPort has saved the codecs; before that save the codec objects carry no id from
    // this class.
    mediaRtpProfileCodecOpus.setId(codecs.stream().filter(codec -> codec.getCodec().equals(SdpERtpCodec.OPUS.getCode())).findFirst().get().getId());
    mediaRtpProfileCodecOpusDao.save(mediaRtpProfileCodecOpus);
    virtualPortInterfaceService.getRtpInterface(portId);
    // Every new server gets two SRTP suites on its port: AES_CM_128_HMAC_SHA1_80 at priority 100,
    // preferred, and AES_CM_128_HMAC_SHA1_32 at priority 99.
    List<MediaRtpCrypto> cryptos = prepareDefaultMediaRtpCryptos(portId);
    cryptos.forEach(mediaRtpCryptoDAO::store);
    log.info("ID of created SIP server: {}", portId);
    return portId;
  }

  @Transactional
  @Retryable(value = SaveException.class,
      maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
      backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
      listeners = {"retryLogger"})
  @Override
  public void deleteSipServer(int id) {
    log.info("ID of SIP server to delete: {}", id);
    deleteSipStackUsers(id);
    // The configuration is loaded before it is deleted because its realm id and its three port
    // numbers are needed for later steps.
    SipStackCfg sipStackCfg = sipStackCfgDao.load(id);
    secDigestRealmDao.delete(sipStackCfg.getRealmid());
    sipStackCfgDao.deleteByPort(id);
    deleteCctPort(id);
    // Only the RTP profile is deleted here, found through the port's profile id.
    MediaRtpPort mediaRtpPort = mediaRtpPortDao.getMediaRtpPort(id);
    mediaRtpProfileDao.delete(mediaRtpPort.getProfileid());
    psVirtAddrDao.deleteByVirtaddr(id);
    // Transports that never had a port number leave null values, which are filtered out; for
    // example UDP 5060 with TCP and TLS unset deletes rules for [5060] only. Rules are matched by
    // port number alone.
    netIpFilterRuleDao.deleteByPorts(Stream.of(sipStackCfg.getUdpPort(), sipStackCfg.getTcpPort(), sipStackCfg.getTlsPort()).filter(Objects::nonNull).toList());
  }

  /**
   * Deletes the properties row only when the circuit port exists, but calls delete for the port id
   * either way.
   */
  private void deleteCctPort(int id) {
    Optional<CctPorts> portOpt = cctPortDao.loadById(id);
    portOpt.ifPresent(cctPorts -> cctPropertiesDao.delete(cctPorts.getPropertiesid()));
    cctPortDao.delete(id);
  }

  /**
   * AOR users are removed as clients and ACCOUNT users as trunks, each through the intermediate
   * service with the server id; users of any other type are left as they are.
   */
  private void deleteSipStackUsers(int id) {
    List<SipStackUsers> users = sipStackUsersDao.loadByVirtaddr(id);
    users.stream()
            .filter(u -> u.getTypeEnum() == SipStackEUserType.AOR)
            .forEach(u -> sipIntermediateService.deleteClient(id, u.getId()));
    users.stream()
            .filter(u -> u.getTypeEnum() == SipStackEUserType.ACCOUNT)
            .forEach(u -> sipIntermediateService.deleteTrunk(id, u.getId()));
  }

  @Override
  @Transactional
  @Retryable(value = SaveException.class,
      maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
      backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
      listeners = {"retryLogger"})
  public void updateSipServer(int id, SipServerJson sipServerJson) {
    log.info("SIP server with ID={} update parameters: {}", id, sipServerJson);
    // The name lives on the virtual address, not on the stack configuration, so it is saved
    // separately.
    if (sipServerJson.getName().isPresent()) {
      PsVirtAddr psVirtAddr = psVirtAddrDao.loadPsVirt(id);
      psVirtAddr.setName(sipServerJson.getName().get());
      psVirtAddrDao.save(psVirtAddr);
    }
    SipStackCfg sipStackCfg = sipStackCfgDao.load(id);
    if (sipServerJson.getDomain().isPresent()) {
      Validate.notEmpty(sipServerJson.getDomain().get().trim(), "domain");
      sipStackCfg.setLocaldomainname(sipServerJson.getDomain().get());
    }
    if (sipServerJson.getAuthRequired().isPresent()) {
      sipStackCfg.setAuthrequired(sipServerJson.getAuthRequired().get());
    }

    if (sipServerJson.getTcpEnabled().isPresent()) {
      // A port is checked when TCP switches from off to on; if TCP is already on, the port is
      // checked only below, when it changes.
      if (sipServerJson.getTcpEnabled().get() && Boolean.FALSE.equals(sipStackCfg.getTcpEnable())) {
        validatePort(sipServerJson.getTcpPort().get(), NetEIpProtocol.TCP.getCode(), "tcpPort");
      }
      sipStackCfg.setTcpEnable(sipServerJson.getTcpEnabled().get());
    }
    if (sipServerJson.getTcpPort().isPresent()) {
      // The requested port is compared with the stored one through getSipServer, so resending an
      // unchanged port is not checked again; a null port is stored without any check.
      if (sipServerJson.getTcpPort().get() != null && !Objects.equals(getSipServer(id).getTcpPort().get(), sipServerJson.getTcpPort().get())) {
        validatePort(sipServerJson.getTcpPort().get(), NetEIpProtocol.TCP.getCode(), "tcpPort");
      }
      sipStackCfg.setTcpPort(sipServerJson.getTcpPort().get());
    }

    if (sipServerJson.getUdpEnabled().isPresent()) {
      if (sipServerJson.getUdpEnabled().get() && Boolean.FALSE.equals(sipStackCfg.getUdpEnable())) {
        // UDP has its own IP protocol number, so this check is separate from TCP ports with the
        // same number.
        validatePort(sipServerJson.getUdpPort().get(), NetEIpProtocol.UDP.getCode(), "udpPort");
      }
      sipStackCfg.setUdpEnable(sipServerJson.getUdpEnabled().get());
    }
    if (sipServerJson.getUdpPort().isPresent()) {
      // Same rule as for the TCP port: a UDP port is checked only when it differs from the stored
      // value and is not null.
      if (sipServerJson.getUdpPort().get() != null && !Objects.equals(getSipServer(id).getUdpPort().get(), sipServerJson.getUdpPort().get())) {
        validatePort(sipServerJson.getUdpPort().get(), NetEIpProtocol.UDP.getCode(), "udpPort");
      }
      sipStackCfg.setUdpPort(sipServerJson.getUdpPort().get());
    }

    if (sipServerJson.getTlsEnabled().isPresent()) {
      if (sipServerJson.getTlsEnabled().get() && Boolean.FALSE.equals(sipStackCfg.getTlsEnable())) {
        // TLS is checked as TCP because it runs over TCP, so a TLS port also clashes with any TCP
        // port in use.
        validatePort(sipServerJson.getTlsPort().get(), NetEIpProtocol.TCP.getCode(), "tlsPort");
      }
      sipStackCfg.setTlsEnable(sipServerJson.getTlsEnabled().get());
    }
    // Stores the protocol enum's code, the format listSipServers and getSipServer convert back
    // from.
    if (sipServerJson.getTlsMinProtocol().isPresent()) {
      sipStackCfg.setTlsMinprotocol(sipServerJson.getTlsMinProtocol().get().getCode());
    }
    if (sipServerJson.getTlsPort().isPresent()) {
      // TLS port changes are checked as TCP, like the enable step above, and only when the value
      // differs from the stored one and is not null.
      if (sipServerJson.getTlsPort().get() != null && !Objects.equals(getSipServer(id).getTlsPort().get(), sipServerJson.getTlsPort().get())) {
        validatePort(sipServerJson.getTlsPort().get(), NetEIpProtocol.TCP.getCode(), "tlsPort");
      }
      sipStackCfg.setTlsPort(sipServerJson.getTlsPort().get());
    }

    // The TCP and TLS clash is checked only when the request carries both ports; a request
    // changing just one of them is not compared with the stored other one.
    if (sipServerJson.getTcpPort().isPresent() && sipServerJson.getTlsPort().isPresent() && sipServerJson.getTcpPort().get() != null && sipServerJson.getTlsPort().get() != null) {
      validateTcpTlsPort(sipServerJson);
    }

    if (sipServerJson.getSrtpMode().isPresent()) {
      sipStackCfg.setSdpSrtpmode(sipServerJson.getSrtpMode().get().getCode());
    }
    if (sipServerJson.getTlsCertid().isPresent()) {
      sipStackCfg.setTlsCertid(sipServerJson.getTlsCertid().get());
    }
    if (sipServerJson.getRegistrarMinExpiry() != null) {
      sipStackCfg.setRegistrarMinexpiry(sipServerJson.getRegistrarMinExpiry());
    }
    if (sipServerJson.getRegistrarMaxExpiry() != null) {
      sipStackCfg.setRegistrarMaxexpiry(sipServerJson.getRegistrarMaxExpiry());
    }
    // Checked after both optional values are applied, so stored and requested values are combined;
    // for example min 300 against the default max of 180 is rejected.
    if (sipStackCfg.getRegistrarMinexpiry() > sipStackCfg.getRegistrarMaxexpiry()) {
      throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(ServerExceptionCodes.REGISTRAR_EXPIRE_INVALID, HttpStatus.UNPROCESSABLE_ENTITY.value(),
              sipStackCfg.getRegistrarMinexpiry(), sipStackCfg.getRegistrarMaxexpiry()));
    }
    if (sipServerJson.getCallDuration() != null) {
      // Bounds are inclusive: 0 and 3600 pass, 3601 fails; 120 seconds is stored as 120000.
      if (sipServerJson.getCallDuration() < CALL_DURATION_MIN || sipServerJson.getCallDuration() > CALL_DURATION_MAX) {
        AxisErrorResponse axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.VALUE_OUT_OF_RANGE, HttpStatus.UNPROCESSABLE_ENTITY.value(), sipServerJson.getCallDuration(), CALL_DURATION_MIN, CALL_DURATION_MAX);
        throw new AxisErrorException(axisErrorResponse);
      }
      sipStackCfg.setActiveTout(sipServerJson.getCallDuration() * 1000);
    }
    if (sipServerJson.getIpFilterEnabled() != null) {
      sipStackCfg.setIpfilterenable(sipServerJson.getIpFilterEnabled());
    }
    sipStackCfgDao.save(sipStackCfg);
    log.info("SIP server updated: {}", sipStackCfg);
  }

  /**
   * Builds the two default SRTP suites for a port; the higher priority number is the preferred
   * suite.
   */
  private List<MediaRtpCrypto> prepareDefaultMediaRtpCryptos(Integer virtaddr) {
    MediaRtpCrypto crypto1 = new MediaRtpCrypto();
    crypto1.setVirtaddr(virtaddr);
    crypto1.setPriority(100);
    crypto1.setSuite(SdpECryptoSuite.AES_CM_128_HMAC_SHA1_80.getCode());
    MediaRtpCrypto crypto2 = new MediaRtpCrypto();
    crypto2.setVirtaddr(virtaddr);
    crypto2.setPriority(99);
    crypto2.setSuite(SdpECryptoSuite.AES_CM_128_HMAC_SHA1_32.getCode());
    List<MediaRtpCrypto> result = new ArrayList<>();
    result.add(crypto1);
    result.add(crypto2);
    return result;
  }

  private void createNetInterfaceBind(int portId) {
    final NetInterfaceAddrType netInterfaceAddrType = netInterfaceAddrTypeDao.getNetInterfaceAddrType(NetEInterfaceAddrType.PAGING);
    NetInterfaceBind netInterfaceBind = new NetInterfaceBind();
    netInterfaceBind.setObjecttype(NetEInterfaceBindType.SIP_STACK.getCode());
    netInterfaceBind.setAddrtypeid(netInterfaceAddrType.getId());
    netInterfaceBind.setObjectid(portId);
    netInterfaceBindDao.saveNetInterfaceBind(netInterfaceBind);
  }

  /**
   * Flags are combined by adding the two codes, so together they form a bitmask only if the codes
   * are distinct bits. The profile with its codecs is attached to the port and saved through
   * saveRtpPort, with quality fixed at 0.
   */
  private void createMediaRtpPort(int virtaddr, String name, List<MediaRtpProfileCodec> codecs) {
    MediaRtpPort mediaRtpPort = new MediaRtpPort();
    mediaRtpPort.setFlags(MediaBRtpPortFlags.FULL_TRANSCODING.getCode() + MediaBRtpPortFlags.SYMM_SEND.getCode());
    mediaRtpPort.setVirtaddr(virtaddr);
    mediaRtpPort.setLongtermglitch(DEFAULT_LONG_TERM_GLITCH);
    MediaRtpProfile mediaRtpProfile = new MediaRtpProfile();
    mediaRtpProfile.setName(name);
    mediaRtpProfile.setQuality(0);
    mediaRtpProfile.setMediaRtpProfileCodecs(codecs);
    mediaRtpPort.setMediaRtpProfile(mediaRtpProfile);
    mediaRtpPortDao.saveRtpPort(mediaRtpPort);
  }

  /**
   * Creates the PROXY stack configuration and its digest realm for a new port. Each enabled
   * transport gets a default port when none is given and is validated; disabled transports keep no
   * port number.
   */
  private void createSipStackCfg(
          Integer portId,
          String domain,
          boolean authRequired,
          boolean tcpEnable,
          Integer tcpPort,
          boolean udpEnable,
          Integer udpPort,
          boolean tlsEnable,
          Integer tlsPort,
          SwESdpSecurityMode srtpMode,
          Integer tlsCertid,
          Integer tlsMinProtocol,
          boolean ipFilterEnabled
  ) {
    final SipStackCfg sipStackCfg = new SipStackCfg();
    final Integer realmId = createRealm("registrar@" + domain, portId);
    sipStackCfg.setRealmid(realmId);
    sipStackCfg.setTypeEnum(SipStackECfgType.PROXY);
    sipStackCfg.setPort(portId);
    sipStackCfg.setLocaldomainname(domain);
    sipStackCfg.setAuthrequired(authRequired);
    sipStackCfg.setTcpEnable(tcpEnable);
    if (tcpEnable) {
      if (tcpPort == null) {
        // 5060 is the default SIP port for TCP and for UDP; they can share it because validatePort
        // checks each protocol number separately.
        tcpPort = 5060;
      }
      validatePort(tcpPort, NetEIpProtocol.TCP.getCode(), "tcpPort");
      sipStackCfg.setTcpPort(tcpPort);
    }
    sipStackCfg.setUdpEnable(udpEnable);
    if (udpEnable) {
      if (udpPort == null) {
        udpPort = 5060;
      }
      validatePort(udpPort, NetEIpProtocol.UDP.getCode(), "udpPort");
      sipStackCfg.setUdpPort(udpPort);
    }
    sipStackCfg.setTlsEnable(tlsEnable);
    if (tlsEnable) {
      if (tlsPort == null) {
        // 5061 is the default SIP-over-TLS port. It is validated as TCP, so it clashes with any
        // TCP port already in use.
        tlsPort = 5061;
      }
      validatePort(tlsPort, NetEIpProtocol.TCP.getCode(), "tlsPort");
      sipStackCfg.setTlsPort(tlsPort);
    }
    sipStackCfg.setTlsMinprotocol(tlsMinProtocol);
    sipStackCfg.setSdpSrtpmode(srtpMode.getCode());
    sipStackCfg.setTlsCertid(tlsCertid);
    // New servers start with a registrar maximum expiry of 180 and TLS peer verification set to 0;
    // updateSipServer can change the expiry later.
    sipStackCfg.setRegistrarMaxexpiry(180);
    sipStackCfg.setTlsPeerverify(0);
    sipStackCfg.setIpfilterenable(ipFilterEnabled);
    // The relax timeout reuses the WEB filter expiry time scaled by 1000, so an expiry of 60 is
    // stored as 60000.
    sipStackCfg.setIpfilterrelaxtout(netIpFilterService.getExpiryTime(NetEIpFilterAppType.WEB) * 1000);
    sipStackCfgDao.save(sipStackCfg);
  }

  /**
   * Returns the id read back from the realm object after saveRealm, so the realm must be saved
   * before its id is used.
   */
  private Integer createRealm(String name, Integer portId) {
    SecDigestRealms realm = new SecDigestRealms();
    realm.setRealm(name);
    realm.setOwnerId(portId);
    realm.setOwnerType(SecERealmOwnerType.SIP_STACK_PORT.getCode());
    secDigestRealmDao.saveRealm(realm);
    return realm.getId();
  }

  /**
   * Builds one codec row with a clock rate chosen by codec: 90000 for H264 and H263, 48000 for
   * Opus and 8000 for every other codec, including G722 and L16. Packet time and channels are set
   * to -1 for all codecs.
   */
  public static MediaRtpProfileCodec prepareCodec(SdpERtpCodec typeCodec, int priority, int payloadType) {
    MediaRtpProfileCodec codecPers = new MediaRtpProfileCodec();
    codecPers.setCodec(typeCodec.getCode());
    codecPers.setPriority(priority);
    codecPers.setPayloadtype(payloadType);
    if (typeCodec == SdpERtpCodec.H264 || typeCodec == SdpERtpCodec.H263) {
      codecPers.setClockrate(90000);
    } else if (typeCodec == SdpERtpCodec.OPUS) {
      codecPers.setClockrate(48000);
    } else {
      codecPers.setClockrate(8000);
    }
    codecPers.setPackettime(-1);
    codecPers.setChannels(-1);

    return codecPers;
  }

  // Rejects ports already in use for the given IP protocol number or outside 1..65535.
  private void validatePort(int portToUpdate, int protocolNum, String keyName) {
    // The used-port list is fetched again on each call. A port matches only when both number and
    // protocol are equal, so TCP 5060 in use does not block UDP 5060. Values 0 and 65536 fall
    // outside the range and are rejected.
    if (netIpPortStatService.getUsedPorts().stream().anyMatch(ipPort ->
            ipPort.getPort().intValue() == portToUpdate && ipPort.getProtocol().intValue() == protocolNum) ||
            portToUpdate <= 0 || portToUpdate >= 65536) {
      throw AxisErrorException.reportInvalidValue(keyName);
    }
  }

  /**
   * Throws only when both JsonNullable wrappers are non-null and present and both values are set
   * and equal, for example TCP 5061 with TLS 5061; any missing or null value passes.
   */
  private void validateTcpTlsPort(SipServerJson sipServerJson) {
    JsonNullable<Integer> tlsPort = sipServerJson.getTlsPort();
    JsonNullable<Integer> tcpPort = sipServerJson.getTcpPort();
    if (tlsPort != null && tcpPort != null && tlsPort.isPresent() && tcpPort.isPresent()) {
      Integer tls = tlsPort.get();
      Integer tcp = tcpPort.get();
      if (tls != null && tcp != null && tls.equals(tcp)) {
        throw AxisErrorException.reportInvalidValue("invalid port, TCP and TLS has to have different port number");
      }
    }
  }

}
