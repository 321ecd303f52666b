/*
 * Reads and writes the global settings of the private leader site: audio streaming and the TCP/TLS
 * message-bus listeners, library root paths, calendar and queue timeout, web-service proxy, the
 * site API user, paging pre/post announcements, the privacy beep, contacts, site name and PTP.
 * Getters load entities through the DAOs and map them into JSON DTOs. Updaters apply only the
 * fields the request carries and save through the same DAOs. Most updaters run in REPEATABLE_READ
 * transactions and carry @Retryable, with attempt count and delay taken from configuration
 * properties. Combined updates either call the public methods through a lazily injected self-proxy
 * or call private helpers directly, so several changes share one transaction.
 */
package com.dortedex.aam.admin.service;

import static cz.nn.common.spring.web.error.ExceptionCodesUtils.prepareAxisErrorResponse;

import com.dortedex.aam.admin.api.json.ContactData;
import com.dortedex.aam.admin.api.json.GeneralSettingsJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSAudioJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSCalendarJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSLibrariesJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSLibraryJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSProxyJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSSiteApiJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GlobalToneJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetworkAdvancedJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.PrivacyBeepJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.PtpJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.SchedulingAndContentJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.SiteNameJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.DaysEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;
import com.dortedex.aam.admin.config.stomp.StompConnectionHolder;
import com.dortedex.aam.admin.db.model.sub.AamContact;
import com.dortedex.aam.admin.db.model.sub.AamGlobalProp;
import com.dortedex.aam.admin.db.model.sub.AamLibrary;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.db.model.sub.AamPgAnn;
import com.dortedex.aam.admin.db.model.sub.AamPgAnnBind;
import com.dortedex.aam.admin.db.model.sub.AamPgAnnItem;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamSessionQueue;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.MediaTonePatternItem;
import com.dortedex.aam.admin.db.model.sub.MsgbtChan;
import com.dortedex.aam.admin.db.model.sub.MsgbtLlTcpsrv;
import com.dortedex.aam.admin.db.model.sub.NetPtpPort;
import com.dortedex.aam.admin.db.model.sub.SecUsers;
import com.dortedex.aam.admin.enums.AamPrePostOption;
import com.dortedex.aam.admin.error.GlobalSettingsExceptionCodes;
import com.dortedex.aam.admin.orm.dao.AamContactDao;
import com.dortedex.aam.admin.orm.dao.AamGlobalPropDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryItemDao;
import com.dortedex.aam.admin.orm.dao.AamPgAnnBindDao;
import com.dortedex.aam.admin.orm.dao.AamPgAnnDao;
import com.dortedex.aam.admin.orm.dao.AamPgAnnItemDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamSessionQueueDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.MediaTonePatternItemDao;
import com.dortedex.aam.admin.orm.dao.MsgbtChanDao;
import com.dortedex.aam.admin.orm.dao.MsgbtLlTcpsrvDao;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;
import com.dortedex.aam.admin.util.JsonNullableUtils;
import com.dortedex.aam.admin.util.SourceUtil;

import cz.nn.admin.dao.net.NetIpPortStatDao;
import cz.nn.admin.model.base.NetIpPortStatBase;
import cz.nn.common.encrypt.EncryptUtils;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.security.dao.SecDigestRealmsDao;
import cz.nn.common.spring.web.security.dao.UserManageDao;
import cz.nn.common.spring.web.security.model.sub.SecDigestRealms;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.netspeaker.common.gen.enums.MediaEAudioPagingToneAction;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamContactType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPgAnnAction;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPgAnnOwnerType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPgAnnTone;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPgAnnType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;
import cz.nn.netspeaker.common.gen.enums.converter.NetspkEAamDefaultBoolConverter;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.exception.SaveException;

import jakarta.annotation.Resource;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@RequiredArgsConstructor
public class GlobalSettingsServiceImpl implements GlobalSettingsService {

   /**
    * One encoder instance serves all calls and produces the site API user's bcrypt hash. BCrypt
    * salts each encode, so the same password yields a different hash every time.
    */
   private static final BCryptPasswordEncoder BCRYPT_PASSWORD_ENCODER = new BCryptPasswordEncoder();
   /**
    * Library path looked up by correctItem to fill the empty item of an enabled OUTGOING_BEGIN
    * announcement. The INCOMMING_READY announcement uses it too.
    */
   public static final String PRE_ANNOUNCEMENT_FILE = "announcement_start_48kHz_16bit.wav";
   /**
    * Library path looked up by correctItem to fill the empty item of an enabled OUTGOING_END
    * announcement.
    */
   public static final String POST_ANNOUNCEMENT_FILE = "announcement_stop_48kHz_16bit.wav";
   /**
    * Name of the media tone pattern. Its THROUGH item's duration holds the privacy beep interval
    * in milliseconds.
    */
   public static final String PRIVACY_BEEP = "Privacy Beep";

   private final AamSiteDao aamSiteDao;
   private final SecUsersDao secUserDao;
   private final AamPropDao aamPropDao;
   private final AamLibraryDao aamLibraryDao;
   private final AamGlobalPropDao aamGlobalPropDao;
   private final UserManageDao userManageDao;
   private final SecDigestRealmsDao realmsDao;
   private final MsgbtLlTcpsrvDao msgbtLlTcpsrvDao;
   private final NetIpPortStatService netIpPortStatService;
   private final NetIpPortStatDao netIpPortStatDao;
   private final MsgbtChanDao msgbtChanDao;
   private final GlobalSettingsIFService globalSettingsIFService;
   private final AamSessionQueueDao aamSessionQueueDao;
   private final AamPgAnnDao aamPgAnnDao;
   private final AamPgAnnItemDao aamPgAnnItemDao;
   private final AamPgAnnBindDao aamPgAnnBindDao;
   private final StompConnectionHolder stompConnectionHolder;
   private final AamContactDao aamContactDao;
   private final AamLibraryItemDao aamLibraryItemDao;
   private final MediaTonePatternItemDao mediaTonePatternItemDao;

   /**
    * Stateless mapper shared by every getLibraries call. It copies only category and root path.
    */
   LibToJson libToJsonMapper = new LibToJson();
   /**
    * Data source configuration passed to the Relation queries in getPtp and updatePtp, which work
    * outside the DAOs.
    */
   private final DSConf dsConf;
   @Resource
   @Lazy
   private GlobalSettingsServiceImpl globalSettingsServiceInternal;


   /**
    * Copies id, type, name, email and phone number, so a client gets back the id and type of the
    * stored contact.
    */
   private static final Function<AamContact, ContactData> CONV_CONTACT_TO_JSON = aamContact -> {
      ContactData contactData = new ContactData();
      contactData.setId(aamContact.getId());
      contactData.setType(aamContact.getTypeEnum());
      contactData.setName(aamContact.getName());
      contactData.setEmail(aamContact.getEmail());
      contactData.setPhoneNumber(aamContact.getPhonenumber());
      return contactData;
   };

   /**
    * Copies only name, phone number and email. Id and type are not touched, so
    * updateOrDeleteContact sets the type itself and a request cannot move a contact to another id.
    */
   private static final BiConsumer<AamContact, ContactData> DATA_TO_CONTACT = (aamContact, contactData) -> {

      aamContact.setName(contactData.getName());
      aamContact.setPhonenumber(contactData.getPhoneNumber());
      aamContact.setEmail(contactData.getEmail());
   };


   /**
    * Retries on any exception, because retryFor is not given. Steps run in this order: site
    * properties are saved, multicast and port ranges are pushed to globalSettingsIFService, then
    * the listener ports are checked and applied. A port conflict is detected only after the site
    * properties were saved in this transaction.
    */
   @Override
   @Transactional(isolation = Isolation.READ_COMMITTED)
   @Retryable(maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
         backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
         listeners = {"retryLogger"})
   public void updateAudio(final GSAudioJson gsAudioJson) throws ExecutionException, InterruptedException, NullPointerException {

      // The private leader site owns all global settings. Its id keys the SITE-type AamProp row.
      AamSite aamSite = aamSiteDao.getPrivateLeaderSite();
      Optional<AamProp> aamPropOpt = aamPropDao.findByObjectIdAndObjectType(aamSite.getId(), NetspkEAamPropType.SITE.getCode());

      // When the site has no properties row yet, a new one is bound to the site id and SITE type.
      // saveAamProp then persists it together with the applied fields.
      final AamProp aamPropToSave = aamPropOpt.orElseGet(() -> {
         AamProp aamProp = new AamProp();
         aamProp.setObjectid(aamSite.getId());
         aamProp.setObjecttypeEnum(NetspkEAamPropType.SITE);

         return aamProp;
      });
      if (gsAudioJson.getAudioProfile().isPresent()) {
         aamPropToSave.setAudioprofileid(gsAudioJson.getAudioProfile().get());
      }

      if (gsAudioJson.getOutStreamPort().isPresent()) {
         aamPropToSave.setMcastport(gsAudioJson.getOutStreamPort().get());
      }
      if (gsAudioJson.getTtl().isPresent()) {
         aamPropToSave.setMcastttl(gsAudioJson.getTtl().get());
      }
      // Encryption is not left untouched when absent. A missing flag or an explicit false both
      // store FALSE. For example, a request with only a ttl turns encryption off even if it was
      // on.
      if (gsAudioJson.getStreamEncryptEnabled().isPresent() && Boolean.TRUE.equals(gsAudioJson.getStreamEncryptEnabled().get())) {
         aamPropToSave.setCryptEnum(NetspkEAamDefaultBool.TRUE);
      } else {
         aamPropToSave.setCryptEnum(NetspkEAamDefaultBool.FALSE);
      }
      aamPropDao.saveAamProp(aamPropToSave);

      if (gsAudioJson.getMCastRange().isPresent()) {
         globalSettingsIFService.setMCastRange(gsAudioJson.getMCastRange().get());
      }
      if (gsAudioJson.getPortRange().isPresent()) {
         globalSettingsIFService.setPortRange(gsAudioJson.getPortRange().get());
      }

      // getMsgbtChans must return at least two channels. The first is treated as the TCP channel
      // and the second as the TLS channel, so their order decides which listener gets which port.
      List<MsgbtChan> msgbtChanList = msgbtChanDao.getMsgbtChans();
      MsgbtChan tcpMsgbtChan = msgbtChanList.get(0);
      MsgbtChan tlsMsgbtChan = msgbtChanList.get(1);
      // Each listener record is loaded by its channel's id, so channel and listener share the same
      // key.
      MsgbtLlTcpsrv tcpMsgbtLlTcpsrv = msgbtLlTcpsrvDao.getById(tcpMsgbtChan.getId());
      MsgbtLlTcpsrv tlsMsgbtLlTcpsrv = msgbtLlTcpsrvDao.getById(tlsMsgbtChan.getId());


      // Ports currently in use, excluding the present TCP and TLS ports. Resubmitting unchanged
      // ports is therefore not reported as a conflict.
      List<Integer> portsInUse = getPorts(tcpMsgbtLlTcpsrv, tlsMsgbtLlTcpsrv);
      // check if user set ports are not in use
      if (gsAudioJson.getTcpPort().isPresent() && gsAudioJson.getTlsPort().isPresent()
            && portsInUse.stream().anyMatch(Arrays.asList(gsAudioJson.getTcpPort().get(), gsAudioJson.getTlsPort().get())::contains)) {
         // Checked only when both ports are present. For example, with used ports [80, 9000],
         // tcpPort 9000 and tlsPort 7001, 9000 matches and the call fails with 409. A port sent
         // without the other is not checked.
         throw new AxisErrorException(
               prepareAxisErrorResponse(GlobalSettingsExceptionCodes.AXIS_AAM_PORTS_OCCUPIED, HttpStatus.CONFLICT.value()));
      }
      // Applies the port, enable flag and certificate changes to both channels and listeners.
      prepareMsgBt(gsAudioJson, tcpMsgbtLlTcpsrv, tlsMsgbtLlTcpsrv, tcpMsgbtChan, tlsMsgbtChan);
   }

   /**
    * Compares five values in a fixed order (TCP port, TCP enabled, TLS port, TLS enabled,
    * certificate id) with the stored ones, and writes nothing when all match. For example, a
    * request of 7000/true/7001/true/3 against stored 7000/true/7001/true/3 saves nothing. Absent
    * request values are unwrapped through JsonNullableUtils.valueOrNull before the comparison.
    */
   private void prepareMsgBt(GSAudioJson gsAudioJson, MsgbtLlTcpsrv tcpMsgbtLlTcpsrv, MsgbtLlTcpsrv tlsMsgbtLlTcpsrv, MsgbtChan tcpMsgbtChan, MsgbtChan tlsMsgbtChan) {
      List dataJson = Arrays.asList(JsonNullableUtils.valueOrNull(gsAudioJson.getTcpPort()), gsAudioJson.getTcpEnabled(), JsonNullableUtils.valueOrNull(gsAudioJson.getTlsPort()), gsAudioJson.getTlsEnabled(), JsonNullableUtils.valueOrNull(gsAudioJson.getCertId()));
      List dataDb = Arrays.asList(tcpMsgbtLlTcpsrv.getCfg_port(), tcpMsgbtChan.getCfgEnable(), tlsMsgbtLlTcpsrv.getCfg_port(), tlsMsgbtChan.getCfgEnable(), tlsMsgbtLlTcpsrv.getCfg_tls_certid());
      if (!dataJson.equals(dataDb)) {
         // With TLS enabled, setNetProperties writes both ports, so both tcpPort and tlsPort must
         // be present. JsonNullable.get throws NoSuchElementException when a value is undefined.
         if (gsAudioJson.getTlsEnabled() && gsAudioJson.getTcpEnabled()) {
            tcpMsgbtChan.setCfgEnable(Boolean.TRUE);
            setNetProperties(gsAudioJson, tlsMsgbtChan, tcpMsgbtLlTcpsrv, tlsMsgbtLlTcpsrv);
         } else if (gsAudioJson.getTlsEnabled() && !gsAudioJson.getTcpEnabled()) {
            // TCP must be disabled, selecting TLS port and certificate manually
            tcpMsgbtChan.setCfgEnable(Boolean.FALSE);
            setNetProperties(gsAudioJson, tlsMsgbtChan, tcpMsgbtLlTcpsrv, tlsMsgbtLlTcpsrv);
         } else if (!gsAudioJson.getTlsEnabled() && gsAudioJson.getTcpEnabled()) {
            // TLS must be disabled, selecting TCP port manually
            tcpMsgbtChan.setCfgEnable(Boolean.TRUE);
            tlsMsgbtChan.setCfgEnable(Boolean.FALSE);
            // In the TCP-only branch both ports are still stored, and TLS is switched off on both
            // listeners.
            tcpMsgbtLlTcpsrv.setCfg_port(gsAudioJson.getTcpPort().get());
            tcpMsgbtLlTcpsrv.setCfg_tls_on(false);
            tlsMsgbtLlTcpsrv.setCfg_port(gsAudioJson.getTlsPort().get());
            tlsMsgbtLlTcpsrv.setCfg_tls_on(false);
            // The certificate is cleared only when the request sends it as an explicit null.
            // Otherwise it stays stored for a later TLS re-enable.
            setNullCert(gsAudioJson, tlsMsgbtLlTcpsrv);
         } else {
            // Both TLS and TCP must be disabled
            tcpMsgbtChan.setCfgEnable(Boolean.FALSE);
            // When both are off, ports are left as stored and only the enable flags and the TLS
            // listener's tls_on flag change.
            tlsMsgbtChan.setCfgEnable(Boolean.FALSE);
            tlsMsgbtLlTcpsrv.setCfg_tls_on(false);
            setNullCert(gsAudioJson, tlsMsgbtLlTcpsrv);
         }

         // All four records are saved after any difference, even if only one value changed.
         msgbtChanDao.saveMsgbtChan(tcpMsgbtChan);
         msgbtChanDao.saveMsgbtChan(tlsMsgbtChan);
         msgbtLlTcpsrvDao.save(tcpMsgbtLlTcpsrv);
         msgbtLlTcpsrvDao.save(tlsMsgbtLlTcpsrv);
      }
   }

   /**
    * Shared by both TLS-enabled branches. It enables the TLS channel and stores both ports, with
    * tls_on false on the TCP listener and true on the TLS listener. An explicit null certId is
    * present in JsonNullable terms, so it stores null. An undefined certId keeps the current
    * certificate.
    */
   private void setNetProperties(GSAudioJson gsAudioJson, MsgbtChan tlsMsgbtChan, MsgbtLlTcpsrv tcpMsgbtLlTcpsrv, MsgbtLlTcpsrv tlsMsgbtLlTcpsrv) {
      tlsMsgbtChan.setCfgEnable(Boolean.TRUE);

      tcpMsgbtLlTcpsrv.setCfg_port(gsAudioJson.getTcpPort().get());
      tcpMsgbtLlTcpsrv.setCfg_tls_on(false);

      tlsMsgbtLlTcpsrv.setCfg_port(gsAudioJson.getTlsPort().get());
      tlsMsgbtLlTcpsrv.setCfg_tls_on(true);
      if (gsAudioJson.getCertId() != null && gsAudioJson.getCertId().isPresent()) {
         tlsMsgbtLlTcpsrv.setCfg_tls_certid(gsAudioJson.getCertId().get());
      }
   }

   /**
    * JsonNullable.of(null) equals a certId sent as JSON null but not an undefined one. Only that
    * explicit null clears the stored certificate.
    */
   private void setNullCert(GSAudioJson gsAudioJson, MsgbtLlTcpsrv tlsMsgbtLlTcpsrv) {
      if (gsAudioJson.getCertId() != null && gsAudioJson.getCertId().isPresent() && gsAudioJson.getCertId().equals(JsonNullable.of(null))) {
         tlsMsgbtLlTcpsrv.setCfg_tls_certid(null);
      }
   }

   /**
    * Builds the audio view from the site properties, the first two message-bus channels and their
    * listeners. The multicast range is filled only when the site has a properties row. The port
    * range is filled in every case.
    */
   @Override
   public GSAudioJson getAudio() {
      AamSite aamSite = aamSiteDao.getPrivateLeaderSite();
      Optional<AamProp> aamPropOpt = aamPropDao.findByObjectIdAndObjectType(aamSite.getId(), NetspkEAamPropType.SITE.getCode());
      GSAudioJson gsAudioJson = new GSAudioJson();
      List<MsgbtChan> msgbtChanList = msgbtChanDao.getMsgbtChans();
      MsgbtChan tcpMsgbtChan = msgbtChanList.get(0);
      MsgbtChan tlsMsgbtChan = msgbtChanList.get(1);
      MsgbtLlTcpsrv tcpMsgbtLlTcpsrv = msgbtLlTcpsrvDao.getById(tcpMsgbtChan.getId());
      MsgbtLlTcpsrv tlsMsgbtLlTcpsrv = msgbtLlTcpsrvDao.getById(tlsMsgbtChan.getId());
      gsAudioJson.setTcpEnabled(tcpMsgbtChan.getCfgEnable());
      // A stored port of 0 means unset and is reported as null, not 0.
      gsAudioJson.setTcpPort(JsonNullable.of(tcpMsgbtLlTcpsrv.getCfg_port() != 0 ? tcpMsgbtLlTcpsrv.getCfg_port() : null));
      gsAudioJson.setTlsEnabled(tlsMsgbtChan.getCfgEnable());
      gsAudioJson.setTlsPort(JsonNullable.of(tlsMsgbtLlTcpsrv.getCfg_port() != 0 ? tlsMsgbtLlTcpsrv.getCfg_port() : null));
      gsAudioJson.setCertId(JsonNullable.of(tlsMsgbtLlTcpsrv.getCfg_tls_certid()));
      if (aamPropOpt.isPresent()) {
         AamProp aamProp = aamPropOpt.get();

         gsAudioJson.setAudioProfile(JsonNullable.of(aamProp.getAudioprofileid()));
         // Crypt is stored as a numeric code, and only 1 is reported as enabled.
         gsAudioJson.setStreamEncryptEnabled(JsonNullable.of(aamProp.getCrypt() == 1));
         gsAudioJson.setOutStreamPort(JsonNullable.of(aamProp.getMcastport()));
         gsAudioJson.setTtl(JsonNullable.of(aamProp.getMcastttl()));
         gsAudioJson.setMCastRange(JsonNullable.of(globalSettingsIFService.getMCastRange()));
      }
      gsAudioJson.setPortRange(JsonNullable.of(globalSettingsIFService.getPortRange()));
      return gsAudioJson;
   }
   /**
    * Returns every stored library, each reduced by LibToJson to category and root path.
    */
   @Override
   public GSLibrariesJson getLibraries() {
      List<AamLibrary> libraries = aamLibraryDao.findAll();
      List<GSLibraryJson> libsJson = libraries.stream().map(libToJsonMapper).toList();
      GSLibrariesJson gsLibrariesJson = new GSLibrariesJson();
      gsLibrariesJson.setLibraries(libsJson);
      return gsLibrariesJson;
   }
   /**
    * Each entry is matched by category and gets the new root path. Its syncdel flag is reset to
    * FALSE on every save. On a SaveException the whole list is retried.
    */
   @Override
   @Transactional(isolation = Isolation.REPEATABLE_READ)
   @Retryable(retryFor = {SaveException.class},
         maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
         backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
         listeners = {"retryLogger"})
   public void updateLibraries(GSLibrariesJson gsLibrariesJson) {
      List<GSLibraryJson> libraries = gsLibrariesJson.getLibraries();
      for (GSLibraryJson gsLibraryJson : libraries) {
         AamLibrary aamLibrary = aamLibraryDao.findByCategory(gsLibraryJson.getCategory());
         aamLibrary.setRootpath(gsLibraryJson.getRootPath());
         aamLibrary.setSyncdel(Boolean.FALSE);
         aamLibraryDao.save(aamLibrary);
      }
   }

   /**
    * The starting day comes from the single global properties row. The queue timeout is the
    * lifetime of the default session queue.
    */
   @Override
   public GSCalendarJson getCalendar() {
      AamGlobalProp aamGlobalProp = aamGlobalPropDao.getAamGlobalProp();
      AamSessionQueue aamSessionQueue = aamSessionQueueDao.getDefaultQueue();
      GSCalendarJson gsCalendarJson = new GSCalendarJson();
      gsCalendarJson.setStartingDay(aamGlobalProp.getFirstweekday());
      gsCalendarJson.setQueueTimeout(aamSessionQueue.getLifetime());
      return gsCalendarJson;
   }

   /**
    * The public entry point supplies the transaction and retry. The work lives in
    * updateCalendarPrivate so updateSchedulingAndContent can reuse it inside its own transaction.
    */
   @Override
   @Transactional(isolation = Isolation.REPEATABLE_READ)
   @Retryable(retryFor = {SaveException.class},
         maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
         backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
         listeners = {"retryLogger"})
   public void updateCalendar(GSCalendarJson gsCalendarJson) {
      updateCalendarPrivate(gsCalendarJson);
   }

   private void updateCalendarPrivate(GSCalendarJson gsCalendarJson) {
      AamGlobalProp aamGlobalProp = aamGlobalPropDao.getAamGlobalProp();
      // The request's day id is converted through DaysEnum, and the result's getDayOfWeekID is the
      // value stored as firstweekday.
      DaysEnum day = DaysEnum.getById(gsCalendarJson.getStartingDay());
      aamGlobalProp.setFirstweekday(day.getDayOfWeekID());
      aamGlobalPropDao.saveAamGlobalProp(aamGlobalProp);
      AamSessionQueue aamSessionQueue = aamSessionQueueDao.getDefaultQueue();
      aamSessionQueue.setLifetime(gsCalendarJson.getQueueTimeout());
      aamSessionQueueDao.save(aamSessionQueue);
   }

   /**
    * Reports access type, host and port of the web-service proxy from the global properties row.
    */
   @Override
   public GSProxyJson getProxy() {
      AamGlobalProp aamGlobalProp = aamGlobalPropDao.getAamGlobalProp();
      GSProxyJson proxyJson = new GSProxyJson();
      proxyJson.setAccessType(JsonNullable.of(aamGlobalProp.getWsaccessEnum()));
      proxyJson.setHost(JsonNullable.of(aamGlobalProp.getWshost()));
      proxyJson.setPort(JsonNullable.of(aamGlobalProp.getWsport()));
      return proxyJson;
   }

   /**
    * Only fields present in the request are written. An explicit JSON null is present and stores
    * null. For example, {"host": null} clears the host and keeps access type and port.
    */
   @Override
   @Transactional(isolation = Isolation.REPEATABLE_READ)
   @Retryable(retryFor = {SaveException.class},
         maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
         backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
         listeners = {"retryLogger"})
   public void updateProxy(GSProxyJson proxyJson) {
      AamGlobalProp aamGlobalProp = aamGlobalPropDao.getAamGlobalProp();
      if (proxyJson.getAccessType() != null && proxyJson.getAccessType().isPresent()) {
         aamGlobalProp.setWsaccessEnum(proxyJson.getAccessType().get());
      }
      if (proxyJson.getHost() != null && proxyJson.getHost().isPresent()) {
         aamGlobalProp.setWshost(proxyJson.getHost().get());
      }
      if (proxyJson.getPort() != null && proxyJson.getPort().isPresent()) {
         aamGlobalProp.setWsport(proxyJson.getPort().get());
      }
      aamGlobalPropDao.saveAamGlobalProp(aamGlobalProp);
   }

   /**
    * Reports the API enable flag and, if a site API user exists, its login. The password is not
    * returned.
    */
   @Override
   public GSSiteApiJson getSiteApi() {
      AamSite aamSite = aamSiteDao.getPrivateLeaderSite();
      SecUsers siteApiUser = secUserDao.getSiteApiSecUser(aamSite);
      GSSiteApiJson gsSiteApiJson = new GSSiteApiJson();
      gsSiteApiJson.setEnabled(aamSite.getEnable3rdapi());
      if (siteApiUser != null) {
         gsSiteApiJson.setUsername(siteApiUser.getLogin());
      }
      return gsSiteApiJson;
   }

   /**
    * Does nothing for a null request or one with all three fields null. The enable flag is
    * processed first. A username without a password is rejected with 422 before any credential
    * change. A password alone re-hashes it under the current login.
    */
   @Override
   @Transactional(isolation = Isolation.REPEATABLE_READ)
   @Retryable(retryFor = {SaveException.class},
         maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
         backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
         listeners = {"retryLogger"})
   public void updateSiteApi(GSSiteApiJson gsSiteApiJson) {
      if (gsSiteApiJson != null && (
            gsSiteApiJson.getEnabled() != null || gsSiteApiJson.getPassword() != null || gsSiteApiJson.getUsername() != null)) {

         AamSite aamSite = aamSiteDao.getPrivateLeaderSite();

         if (gsSiteApiJson.getEnabled() != null) {
            processSiteApiStatus(aamSite, gsSiteApiJson);
         }
         if (gsSiteApiJson.getPassword() != null || gsSiteApiJson.getUsername() != null) {
            if (gsSiteApiJson.getUsername() != null && gsSiteApiJson.getPassword() == null) {
               throw new AxisErrorException(
                     prepareAxisErrorResponse(GlobalSettingsExceptionCodes.AXIS_AAM_PASSWORD_MUST_BE_SET, HttpStatus.UNPROCESSABLE_ENTITY.value()));
            }
            processSiteApiCredentials(aamSite, gsSiteApiJson);
         }
      }
   }


   /**
    * Despite being a getter, this method writes. Each site announcement that is enabled but whose
    * only item has no file gets the default library file. That is why it runs in a transaction
    * with retry. The returned prePostOption is SYSTEM_DEFAULT in every case.
    */
   @Override
   @Transactional(isolation = Isolation.REPEATABLE_READ)
   @Retryable(retryFor = {SaveException.class},
         maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
         backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
         listeners = {"retryLogger"})
   public VoipJson getPagingGlobal() {

      AamSite aamSite = aamSiteDao.getPrivateLeaderSite();
      // getByFieldsNullableFile is used so announcements whose item still lacks a file are
      // returned and can be repaired.
      aamPgAnnDao.getByFieldsNullableFile(NetspkEAamPgAnnType.OUTGOING_BEGIN.getCode(), NetspkEAamPgAnnOwnerType.SITE.getCode(), aamSite.getId())
            .ifPresent(globalPreAnn -> correctItem(globalPreAnn, PRE_ANNOUNCEMENT_FILE, false));

      aamPgAnnDao.getByFieldsNullableFile(NetspkEAamPgAnnType.OUTGOING_END.getCode(), NetspkEAamPgAnnOwnerType.SITE.getCode(), aamSite.getId())
            .ifPresent(globalPostAnn -> correctItem(globalPostAnn, POST_ANNOUNCEMENT_FILE, false));

      // The caller-side INCOMMING_READY announcement reuses the pre-announcement file and also
      // gets a welcome tone item.
      aamPgAnnDao.getByFieldsNullableFile(NetspkEAamPgAnnType.INCOMMING_READY.getCode(), NetspkEAamPgAnnOwnerType.SITE.getCode(), aamSite.getId())
            .ifPresent(globalCallerAnn -> correctItem(globalCallerAnn, PRE_ANNOUNCEMENT_FILE, true));


      VoipJson voipJson = new VoipJson();
      // After the repairs, SourceUtil.setPrePost fills voipJson from the site-owned announcement
      // records through both DAOs.
      SourceUtil.setPrePost(NetspkEAamPgAnnOwnerType.SITE, aamSite.getId(), voipJson, aamPgAnnDao, aamPgAnnBindDao);
      voipJson.setPrePostOption(JsonNullable.of(AamPrePostOption.SYSTEM_DEFAULT));
      return voipJson;
   }

   private void correctItem(AamPgAnn aamPgAnn, String filePath, boolean hasCallerSignalTone) {
      // Assign the given library file when the only item of an enabled announcement has no file
      if (aamPgAnn.getAamPgAnnBinds().get(0).getEnable() && aamPgAnn.getAamPgAnnBinds().get(0).getPgannid() != null
            && (aamPgAnn.getAamPgAnnItems().size() == 1 && aamPgAnn.getAamPgAnnItems().get(0).getFileid() == null)) {
         AamPgAnnItem aamPgAnnItem = aamPgAnn.getAamPgAnnItems().get(0);
         // The default file is searched by path in the ANNOUNCEMENT library category. If the file
         // is not found, the announcement is left unchanged.
         List<AamLibraryItem> aamLibraryItems = aamLibraryItemDao.findFilesByLibIdAndPaths(NetspkEAamSourceCategory.ANNOUNCEMENT.getCode(), List.of(filePath));
         if (aamLibraryItems.isEmpty()) {
            return;
         }
         aamPgAnnItem.setFileid(aamLibraryItems.get(0).getId());
         aamPgAnnItemDao.update(aamPgAnnItem);
         // The tone item gets sequence 1, after the file item, matching the layout updatePrePost
         // creates. Because repair requires exactly one item, a repaired announcement then has two
         // and is not repaired or given a second tone on the next call.
         if (hasCallerSignalTone) {
            AamPgAnnItem pgAnnItemCallerSignal = new AamPgAnnItem();
            pgAnnItemCallerSignal.setPgannid(aamPgAnn.getId());
            pgAnnItemCallerSignal.setSequence(1);
            pgAnnItemCallerSignal.setAction(NetspkEAamPgAnnAction.PLAY_TONE.getCode());
            pgAnnItemCallerSignal.setTone(NetspkEAamPgAnnTone.WELCOME.getCode());
            aamPgAnnItemDao.create(pgAnnItemCallerSignal);
         }
      }
   }

   /**
    * Transactional, retrying wrapper around updatePagingGlobalPrivate, which
    * updateSchedulingAndContent also calls.
    */
   @Override
   @Transactional(isolation = Isolation.REPEATABLE_READ)
   @Retryable(retryFor = {SaveException.class},
         maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
         backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
         listeners = {"retryLogger"})
   public void updatePagingGlobal(VoipJson voipJson) {
      updatePagingGlobalPrivate(voipJson);
   }

   /**
    * Each flag is handled only when present. An explicit null counts as false, so {"preEnabled":
    * null} disables the pre-announcement. The matching file id is passed as given, possibly null.
    */
   private void updatePagingGlobalPrivate(VoipJson voipJson) {
      AamSite aamSite = aamSiteDao.getPrivateLeaderSite();
      if (voipJson.getPreEnabled().isPresent()) {
         boolean preEnabled = Boolean.TRUE.equals(voipJson.getPreEnabled().get());
         updatePrePost(NetspkEAamPgAnnType.OUTGOING_BEGIN, preEnabled, voipJson.getPreFileId(), aamSite.getId());
      }
      if (voipJson.getPostEnabled().isPresent()) {
         boolean postEnabled = Boolean.TRUE.equals(voipJson.getPostEnabled().get());
         updatePrePost(NetspkEAamPgAnnType.OUTGOING_END, postEnabled, voipJson.getPostFileId(), aamSite.getId());
      }
   }

   /**
    * The interval is stored in milliseconds and reported in whole seconds by integer division, so
    * 2500 ms gives 2. The enabled flag is set only when the site properties row exists. The tone
    * pattern item must exist, because its duration is read unconditionally.
    */
   @Override
   public PrivacyBeepJson getPrivacyBeep() {
      PrivacyBeepJson privacyBeepJson = new PrivacyBeepJson();
      MediaTonePatternItem mediaTonePatternItem = mediaTonePatternItemDao.getItem(PRIVACY_BEEP, MediaEAudioPagingToneAction.THROUGH.getCode());
      Optional<AamProp> aamPropOpt = aamPropDao.findByObjectIdAndObjectType(aamSiteDao.getPrivateLeaderSite().getId(), NetspkEAamPropType.SITE.getCode());
      if (aamPropOpt.isPresent()) {
         privacyBeepJson.setEnabled(new NetspkEAamDefaultBoolConverter().convertToEntityAttribute(aamPropOpt.get().getPbeep()));
      }
      privacyBeepJson.setInterval(mediaTonePatternItem.getDuration() / 1000);
      return privacyBeepJson;
   }

   /**
    * The enable flag is written only when the site properties row already exists; no row is
    * created here. The interval is converted from seconds to milliseconds, so 3 is stored as 3000.
    */
   @Override
   @Transactional(isolation = Isolation.REPEATABLE_READ)
   public void updatePrivacyBeep(PrivacyBeepJson privacyBeepJson) {
      if (privacyBeepJson.getEnabled() != null) {
         Optional<AamProp> aamPropOpt = aamPropDao.findByObjectIdAndObjectType(aamSiteDao.getPrivateLeaderSite().getId(), NetspkEAamPropType.SITE.getCode());
         if (aamPropOpt.isPresent()) {
            AamProp aamProp = aamPropOpt.get();
            aamProp.setPbeep(privacyBeepJson.getEnabled().getCode());
            aamPropDao.saveAamProp(aamProp);
         }
      }
      if (privacyBeepJson.getInterval() != null) {
         MediaTonePatternItem mediaTonePatternItem = mediaTonePatternItemDao.getItem(PRIVACY_BEEP, MediaEAudioPagingToneAction.THROUGH.getCode());
         mediaTonePatternItem.setDuration(privacyBeepJson.getInterval() * 1000);
         mediaTonePatternItemDao.save(mediaTonePatternItem);
      }
   }

   /**
    * getPagingGlobal goes through the proxy so its transaction and retry apply to the announcement
    * repair. getPrivacyBeep only reads and is called directly.
    */
   @Override
   public GlobalToneJson getGlobalTones() {
      GlobalToneJson globalToneJson = new GlobalToneJson();
      globalToneJson.setVoip(globalSettingsServiceInternal.getPagingGlobal());
      globalToneJson.setPrivacyBeep(getPrivacyBeep());
      return globalToneJson;
   }

   /**
    * Both updates go through the proxy. With default REQUIRED propagation they join this outer
    * transaction, so their changes commit together.
    */
   @Override
   @Transactional(isolation = Isolation.REPEATABLE_READ)
   public void updateGlobalTones(GlobalToneJson globalToneJson) {
      if (globalToneJson.getVoip() != null) {
         globalSettingsServiceInternal.updatePagingGlobal(globalToneJson.getVoip());
      }
      if (globalToneJson.getPrivacyBeep() != null) {
         globalSettingsServiceInternal.updatePrivacyBeep(globalToneJson.getPrivacyBeep());
      }
   }


   /**
    * Takes the first SYSTEM and the first CONTENT contact. A missing type leaves that field unset
    * rather than null.
    */
   @Override
   public GeneralSettingsJson getGeneralSettings() {
      GeneralSettingsJson result = new GeneralSettingsJson();
      List<AamContact> contacts = aamContactDao.getContacts();
      Optional<AamContact> contactOpt = contacts.stream().filter(contact -> contact.getTypeEnum().equals(NetspkEAamContactType.SYSTEM)).findFirst();
      contactOpt.ifPresent(aamContact -> result.setSystem(JsonNullable.of(CONV_CONTACT_TO_JSON.apply(aamContact))));

      contactOpt = contacts.stream().filter(contact -> contact.getTypeEnum().equals(NetspkEAamContactType.CONTENT)).findFirst();
      contactOpt.ifPresent(aamContact -> result.setContent(JsonNullable.of(CONV_CONTACT_TO_JSON.apply(aamContact))));
      AamSite aamSite = aamSiteDao.getPrivateLeaderSite();
      result.setSiteName(aamSite.getName());
      return result;
   }

   /**
    * Site name, system contact and content contact are each handled only when given. A name is
    * stored both as the site name and as dnsinstance in the global properties row.
    */
   @Override
   public void updateGeneralSettings(GeneralSettingsJson generalSettingsJson) {

      if (generalSettingsJson.getSiteName() != null) {
         // Names longer than 64 characters are rejected with 400. A 65-character name fails, and a
         // 64-character one passes.
         if (generalSettingsJson.getSiteName().length() > 64) {
            throw new AxisErrorException(
                  prepareAxisErrorResponse(GlobalSettingsExceptionCodes.AXIS_AAM_SITE_NAME_TO_LONG, HttpStatus.BAD_REQUEST.value()));
         }
         AamSite site = aamSiteDao.getPrivateLeaderSite();
         site.setName(generalSettingsJson.getSiteName());
         aamSiteDao.saveAamSite(site);

         // The global properties cache is cleared before the row is read and edited with the new
         // name.
         aamGlobalPropDao.invalidateCache();

         AamGlobalProp aamGlobalProp = aamGlobalPropDao.getAamGlobalProp();
         aamGlobalProp.setDnsinstance(generalSettingsJson.getSiteName());
         aamGlobalPropDao.saveAamGlobalProp(aamGlobalProp);
      }

      List<AamContact> contacts = aamContactDao.getContacts();
      // An undefined contact is left alone. A contact present with a null value deletes the stored
      // contact of that type through updateOrDeleteContact.
      if (generalSettingsJson.getSystem() != null && generalSettingsJson.getSystem().isPresent()) {
         updateOrDeleteContact(contacts, generalSettingsJson.getSystem().get(), NetspkEAamContactType.SYSTEM);
      }

      if (generalSettingsJson.getContent() != null && generalSettingsJson.getContent().isPresent()) {
         updateOrDeleteContact(contacts, generalSettingsJson.getContent().get(), NetspkEAamContactType.CONTENT);
      }

   }

   /**
    * Applies calendar and paging changes through the private helpers, so both run in this one
    * transaction and are retried together.
    */
   @Override
   @Transactional
   @Retryable(retryFor = {SaveException.class},
         maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
         backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
         listeners = {"retryLogger"})
   public void updateSchedulingAndContent(SchedulingAndContentJson schedulingAndContentJson) {
      if (schedulingAndContentJson.getCalendar() != null && schedulingAndContentJson.getCalendar().isPresent()) {
         updateCalendarPrivate(schedulingAndContentJson.getCalendar().get());
      }
      if (schedulingAndContentJson.getPaging() != null && schedulingAndContentJson.getPaging().isPresent()) {
         updatePagingGlobalPrivate(schedulingAndContentJson.getPaging().get());
      }
   }

   /**
    * Reads the PTP port row with the lowest id. When no row exists, an empty PtpJson is returned.
    */
   @Override
   public PtpJson getPtp() {
      Relation<NetPtpPort> relation = new Relation(NetPtpPort.class);
      PtpJson ptpJson = new PtpJson();
      relation.selectOneOpt(dsConf, "ORDER by id ASC LIMIT 1", Map.of()).ifPresent(netPtpPort -> {
         ptpJson.setEnabled(JsonNullable.of(netPtpPort.getEnable()));
         ptpJson.setIeee1588(JsonNullable.of(netPtpPort.getIeee1588()));
         ptpJson.setDomain(JsonNullable.of(netPtpPort.getDomain()));
         ptpJson.setGeneralPort(JsonNullable.of(netPtpPort.getGeneralport()));
         ptpJson.setEventPort(JsonNullable.of(netPtpPort.getEventport()));
         ptpJson.setMcastGroup(JsonNullable.of(netPtpPort.getMcastgroup()));

      });
      return ptpJson;

   }

   /**
    * Edits the lowest-id PTP port row with only the fields present in the request and saves it
    * through Relation. When no row exists, nothing is changed.
    */
   @Override
   public void updatePtp(PtpJson ptpJson) {
      Relation<NetPtpPort> relation = new Relation(NetPtpPort.class).withNonUpdatableNulls();
      relation.selectOneOpt(dsConf, "ORDER by id ASC LIMIT 1", Map.of()).ifPresent(netPtpPort -> {
         if (ptpJson.getEnabled() != null && ptpJson.getEnabled().isPresent()) {
            netPtpPort.setEnable(ptpJson.getEnabled().get());
         }
         if (ptpJson.getIeee1588() != null && ptpJson.getIeee1588().isPresent()) {
            netPtpPort.setIeee1588(ptpJson.getIeee1588().get());
         }
         if (ptpJson.getDomain() != null && ptpJson.getDomain().isPresent()) {
            netPtpPort.setDomain(ptpJson.getDomain().get());
         }
         if (ptpJson.getGeneralPort() != null && ptpJson.getGeneralPort().isPresent()) {
            netPtpPort.setGeneralport(ptpJson.getGeneralPort().get());
         }
         if (ptpJson.getEventPort() != null && ptpJson.getEventPort().isPresent()) {
            netPtpPort.setEventport(ptpJson.getEventPort().get());
         }
         if (ptpJson.getMcastGroup() != null && ptpJson.getMcastGroup().isPresent()) {
            netPtpPort.setMcastgroup(ptpJson.getMcastGroup().get());
         }
         relation.save(dsConf, netPtpPort);
      });
   }

   /**
    * PTP is updated first, then the Bonjour setting through globalSettingsIFService. Each is
    * applied only when present.
    */
   @Override
   @Transactional
   public void updateNetworkAdvanced(NetworkAdvancedJson networkAdvancedJson) {
      if (networkAdvancedJson.getPtp() != null && networkAdvancedJson.getPtp().isPresent()) {
         updatePtp(networkAdvancedJson.getPtp().get());
      }
      if (networkAdvancedJson.getBonjour() != null && networkAdvancedJson.getBonjour().isPresent()) {
         globalSettingsIFService.setBonjourGlobal(networkAdvancedJson.getBonjour().get());
      }
   }

   /**
    * Wraps the PTP view and the Bonjour setting, both always set as present values.
    */
   @Override
   public NetworkAdvancedJson getNetworkAdvanced() {
      NetworkAdvancedJson networkAdvancedJson = new NetworkAdvancedJson();
      networkAdvancedJson.setPtp(JsonNullable.of(getPtp()));
      networkAdvancedJson.setBonjour(JsonNullable.of(globalSettingsIFService.getBonjourGlobal()));
      return networkAdvancedJson;
   }

   /**
    * Returns only the name of the private leader site.
    */
   @Override
   public SiteNameJson getSiteName() {
      SiteNameJson siteNameJson = new SiteNameJson();
      siteNameJson.setSiteName(aamSiteDao.getPrivateLeaderSite().getName());
      return siteNameJson;
   }

   /**
    * The first stored contact of the type is edited, or a new one is prepared when there is none.
    * A null contactData deletes by type, but only when a stored contact exists, which is seen from
    * its non-null id. Otherwise the fields are copied, the type is set and the contact is saved.
    */
   private void updateOrDeleteContact(List<AamContact> contacts, ContactData contactData, NetspkEAamContactType type) {
      final AamContact content = contacts.stream().filter(contact -> contact.getTypeEnum().equals(type)).findAny().orElse(new AamContact());
      if (contactData == null) {
         if (content.getId() != null) {
            aamContactDao.deleteByType(type);
         }
      } else {
         DATA_TO_CONTACT.accept(content, contactData);
         content.setTypeEnum(type);
         aamContactDao.save(content);
      }

   }

   /**
    * Enabled without a file only re-enables an existing announcement's bind and creates nothing.
    * Enabled with a file either creates the announcement through SourceUtil.createPrePost or
    * updates its first item's file and enables its first bind. Disabled turns off the first bind
    * of an existing announcement. OUTGOING_BEGIN then also syncs the INCOMMING_READY announcement.
    */
   private void updatePrePost(NetspkEAamPgAnnType annType, boolean prePostEnabled, Integer fileId, int siteId) {
      Optional<AamPgAnn> pgAnnOpt = aamPgAnnDao.getByFields(annType.getCode(), NetspkEAamPgAnnOwnerType.SITE.getCode(), siteId);
      if (prePostEnabled && fileId == null) {
         if (pgAnnOpt.isPresent()) {
            final AamPgAnnBind bind = pgAnnOpt.get().getAamPgAnnBinds().get(0);
            bind.setEnable(true);
            aamPgAnnBindDao.update(bind);
         }
      } else if (prePostEnabled) {
         if (!pgAnnOpt.isPresent()) {
            // New announcements are named by type: OUTGOING_BEGIN gets "Pre-Announcement" and
            // OUTGOING_END gets "Post-Announcement".
            SourceUtil.createPrePost(fileId,
                  annType.equals(NetspkEAamPgAnnType.OUTGOING_BEGIN) ? "Pre-Announcement" : "Post-Announcement",
                  annType, siteId, NetspkEAamPgAnnOwnerType.SITE, aamPgAnnDao, aamPgAnnItemDao, aamPgAnnBindDao, true);

         } else {
            // update FileID
            AamPgAnnItem item = pgAnnOpt.get().getAamPgAnnItems().get(0);
            item.setFileid(fileId);
            aamPgAnnItemDao.update(item);
            // Update Binding Status
            AamPgAnnBind bind = pgAnnOpt.get().getAamPgAnnBinds().get(0);
            bind.setEnable(true);
            aamPgAnnBindDao.update(bind);
         }
      } else if (pgAnnOpt.isPresent()) {
         //  Disable binding
         AamPgAnnBind bind = pgAnnOpt.get().getAamPgAnnBinds().get(0);
         bind.setEnable(false);
         aamPgAnnBindDao.update(bind);
      }
      // "incoming-ready" announcement must be enabled/disabled together with pre OUTGOING_BEGIN announcement
      if (annType.equals(NetspkEAamPgAnnType.OUTGOING_BEGIN)) {
         // The INCOMMING_READY bind follows the pre-announcement flag. For example, disabling pre
         // also disables the caller announcement.
         Optional<AamPgAnnBind> bindIncomingOptional = aamPgAnnBindDao.getByFields(NetspkEAamPgAnnType.INCOMMING_READY.getCode(), NetspkEAamPgAnnOwnerType.SITE.getCode(), siteId);
         if (bindIncomingOptional.isPresent()) {
            AamPgAnnBind bind = bindIncomingOptional.get();
            bind.setEnable(prePostEnabled);
            aamPgAnnBindDao.update(bind);
            // The caller file is replaced only when pre is enabled with a file. Enabling without a
            // file keeps the caller's current file.
            if (fileId != null && Boolean.TRUE.equals(prePostEnabled)) {
               //  Update fileId when incoming-ready bind type exists and a fileId is given
               Optional<AamPgAnn> pgAnnCallerOpt = aamPgAnnDao.getByFields(NetspkEAamPgAnnType.INCOMMING_READY.getCode(), NetspkEAamPgAnnOwnerType.SITE.getCode(),
                     siteId);
               pgAnnCallerOpt.ifPresent(pgAnnCaller -> {
                  // The caller announcement must have at least one item with a file. Optional.get
                  // throws NoSuchElementException otherwise.
                  AamPgAnnItem itemCaller = pgAnnCaller.getAamPgAnnItems().stream().filter(aamPgAnnItem -> aamPgAnnItem.getFileid() != null).findFirst().get();
                  itemCaller.setFileid(fileId);
                  aamPgAnnItemDao.update(itemCaller);
                  // add tone for caller when incoming-ready bind type exists but no tone for caller is added
                  if (aamPgAnnItemDao.getByAnnId(pgAnnCaller.getId()).stream()
                        .noneMatch(aamPgAnnItem -> aamPgAnnItem.getAction() == NetspkEAamPgAnnAction.PLAY_TONE.getCode())) {
                     AamPgAnnItem itemCallerSignal = new AamPgAnnItem();
                     itemCallerSignal.setPgannid(pgAnnCaller.getId());
                     itemCallerSignal.setSequence(1);
                     itemCallerSignal.setAction(NetspkEAamPgAnnAction.PLAY_TONE.getCode());
                     itemCallerSignal.setTone(NetspkEAamPgAnnTone.WELCOME.getCode());
                     aamPgAnnItemDao.create(itemCallerSignal);
                  }
               });
            }
         } else if (prePostEnabled) {
            //  add incoming-ready pre-announcement when tone is enabled first time (incoming-ready bind type not exists)
            //  create incoming-ready bind, item and signal tone together with pre-announcement
            AamPgAnn aamPgAnn = new AamPgAnn();
            // Reached when pre is enabled and no INCOMMING_READY bind exists. The new announcement
            // gets a bind owned by the site, a file item holding fileId (possibly null) and a tone
            // item.
            aamPgAnn.setName("Global-Caller-Tone");
            // The id returned by create links the bind and both items to the new announcement.
            int pgAnnCallerToneId = aamPgAnnDao.create(aamPgAnn);
            AamPgAnnBind bindIncoming = new AamPgAnnBind();
            bindIncoming.setType(NetspkEAamPgAnnType.INCOMMING_READY.getCode());
            bindIncoming.setPgannid(pgAnnCallerToneId);
            bindIncoming.setOwnertype(NetspkEAamPgAnnOwnerType.SITE.getCode());
            bindIncoming.setOwnerid(siteId);
            aamPgAnnBindDao.create(bindIncoming);
            AamPgAnnItem pgAnnItemCaller = new AamPgAnnItem();
            pgAnnItemCaller.setPgannid(pgAnnCallerToneId);
            // The file plays at sequence 0 and the welcome tone follows at sequence 1.
            pgAnnItemCaller.setSequence(0);
            pgAnnItemCaller.setAction(NetspkEAamPgAnnAction.PLAY_FILE.getCode());
            pgAnnItemCaller.setFileid(fileId);
            aamPgAnnItemDao.create(pgAnnItemCaller);
            AamPgAnnItem pgAnnItemCallerSignal = new AamPgAnnItem();
            pgAnnItemCallerSignal.setPgannid(pgAnnCallerToneId);
            pgAnnItemCallerSignal.setSequence(1);
            pgAnnItemCallerSignal.setAction(NetspkEAamPgAnnAction.PLAY_TONE.getCode());
            pgAnnItemCallerSignal.setTone(NetspkEAamPgAnnTone.WELCOME.getCode());
            aamPgAnnItemDao.create(pgAnnItemCallerSignal);
         }
      }
   }

   /**
    * Writes only when the stored flag is null or differs from the request. Turning the API off
    * also closes the open STOMP sessions on the v1.1 and v1.2 notification endpoints.
    */
   private void processSiteApiStatus(AamSite aamSite, GSSiteApiJson gsSiteApiJson) {
      if (aamSite.getEnable3rdapi() == null || gsSiteApiJson.getEnabled().booleanValue() != aamSite.getEnable3rdapi().booleanValue()) {
         aamSite.setEnable3rdapi(gsSiteApiJson.getEnabled());
         aamSiteDao.saveAamSite(aamSite);
         if (gsSiteApiJson.getEnabled() != null && !gsSiteApiJson.getEnabled()) {
            stompConnectionHolder.closeAllSessionsByUriEnd("/api/v1.1/notifications");
            stompConnectionHolder.closeAllSessionsByUriEnd("/api/v1.2/notifications");
         }
      }
   }

   /**
    * The site API user is loaded, or prepared as new. needsRole is true for a new user or an
    * existing one without role mappings. Username and password changes are then applied, the
    * digest hash and the user are saved, and the user's sessions are disconnected under the name
    * it had before the change.
    */
   private void processSiteApiCredentials(AamSite aamSite, GSSiteApiJson gsSiteApiJson) {
      SecUsers secUser = secUserDao.getSiteApiSecUser(aamSite);
      boolean needsRole = false;
      String encryptedPwd = null;
      if (secUser == null) {
         secUser = prepareSiteApiSecUser(aamSite);
         needsRole = true;
      } else {
         // The role check uses the web-security view of the same user id, since role mappings are
         // read from UserManageDao.
         cz.nn.common.spring.web.security.model.sub.SecUsers webSecUser = userManageDao.getUser(secUser.getId());
         if (webSecUser.getSecRoleMaps() == null || webSecUser.getSecRoleMaps().isEmpty()) {
            needsRole = true;
         }
      }
      // save old username in order to disconnect old user
      String oldName = secUser.getName();
      if (gsSiteApiJson.getUsername() != null) {
         // The uniqueness check is skipped when the login is unchanged, so resubmitting the
         // current username does not fail with 409.
         if (!gsSiteApiJson.getUsername().equals(secUser.getLogin()) && secUserDao.checkLoginExists(gsSiteApiJson.getUsername())) {
            throw new AxisErrorException(prepareAxisErrorResponse(GlobalSettingsExceptionCodes.AXIS_AAM_USERNAME_TAKEN, HttpStatus.CONFLICT.value()));
         }
         secUser.setLogin(gsSiteApiJson.getUsername());
         secUser.setName(gsSiteApiJson.getUsername());
      }
      if (gsSiteApiJson.getPassword() != null) {
         // If username changed at the same request pwd should aligned to the new name
         String login = gsSiteApiJson.getUsername();
         if (login == null || login.isEmpty()) {
            login = secUser.getLogin();
         }
         encryptedPwd = EncryptUtils.getDigestHash(login, "NnLibRealm", gsSiteApiJson.getPassword());
         secUser.setBcrypthash(BCRYPT_PASSWORD_ENCODER.encode(gsSiteApiJson.getPassword()));

         // For new private users First store id needs to be available
         if (secUser.getId() == null) {
            // A new user is saved first so it has an id, because the digest hash record below is
            // looked up by user id.
            secUserDao.saveSecUser(secUser);
         }
      }
      // Save new hash
      if (encryptedPwd != null) {
         // The digest hash record for this user and realm is fetched and overwritten with the new
         // hash.
         SecDigestRealms realm = realmsDao.getByName("NnLibRealm");
         SecUsersDigestHash hash = userManageDao.getDigestHashRecord(secUser.getId(), realm.getId());
         hash.setHash(encryptedPwd);
         userManageDao.saveDigestHash(hash);
      }
      // Private user needs to have a role
      if (needsRole) {
         // A user needing a role is saved through updateUser with the "Operational API" role set,
         // using a copy converted to the web-security type. Other users are saved with
         // saveSecUser.
         cz.nn.common.spring.web.security.model.sub.SecUsers webSecUser = getWebSecUsers(secUser);

         userManageDao.updateUser(webSecUser, Set.of("Operational API"));
      } else {
         secUserDao.saveSecUser(secUser);
      }
      // Disconnects sessions under the previous name, so a renamed user must log in again under
      // the new login.
      stompConnectionHolder.disconnectUser(oldName);
   }

   /**
    * Converts the AAM user into the web-security SecUsers type that UserManageDao.updateUser
    * accepts, copying identity, hash, role default, contact and owner fields.
    */
   private static cz.nn.common.spring.web.security.model.sub.SecUsers getWebSecUsers(SecUsers secUser) {
      cz.nn.common.spring.web.security.model.sub.SecUsers webSecUser = new cz.nn.common.spring.web.security.model.sub.SecUsers();
      webSecUser.setOwnerType(secUser.getOwnerType());
      webSecUser.setId(secUser.getId());
      webSecUser.setLogin(secUser.getLogin());
      webSecUser.setName(secUser.getName());
      webSecUser.setId(secUser.getId());
      webSecUser.setBcrypthash(secUser.getBcrypthash());
      webSecUser.setDefaultroleid(secUser.getDefaultroleid());
      webSecUser.setEmail(secUser.getEmail());
      webSecUser.setExternalid(secUser.getExternalid());
      webSecUser.setLanguage(secUser.getLanguage());
      webSecUser.setOwnerId(secUser.getOwnerId());
      webSecUser.setVerified(secUser.isVerified());
      return webSecUser;
   }

   /**
    * A new site API user is owned by the site, with owner type SITE and the site id. Login and
    * password are set by the caller.
    */
   private SecUsers prepareSiteApiSecUser(AamSite aamSite) {
      SecUsers siteApiSecUser = new SecUsers();
      siteApiSecUser.setOwnerTypeEnum(SecEUserOwnerType.SITE);
      siteApiSecUser.setOwnerId(aamSite.getId());
      return siteApiSecUser;
   }

   /**
    * First refreshes the used-port table, then reads it 100 ms later on a one-thread scheduler and
    * blocks until the result is ready. It keeps ports whose getOwn is true and drops the current
    * TCP and TLS ports. For example, own ports [80, 7000, 7001, 9000] with TCP 7000 and TLS 7001
    * give [80, 9000].
    */
   private List<Integer> getPorts(MsgbtLlTcpsrv tcp, MsgbtLlTcpsrv tls) throws ExecutionException, InterruptedException {
      // try-with-resources closes the executor, and ExecutorService.close waits for the scheduled
      // task to finish.
      try (ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1)) {

         Callable<List<Integer>> taskGetPorts = () -> netIpPortStatDao.getIpPortStats().stream().filter(NetIpPortStatBase::getOwn)
               .map(NetIpPortStatBase::getPort)
               .filter(i -> !i.equals(tcp.getCfg_port()) && !i.equals(tls.getCfg_port())).toList();
         netIpPortStatService.updateUsedPorts();
         // The 100 ms delay separates the read from the updateUsedPorts call made just before it.
         ScheduledFuture<List<Integer>> scheduledFuture = executorService.schedule(taskGetPorts, 100, TimeUnit.MILLISECONDS);

         return scheduledFuture.get();
      }
   }


   /**
    * Maps a library entity to its JSON form, carrying the category enum and root path.
    */
   private static final class LibToJson implements Function<AamLibrary, GSLibraryJson> {

      @Override
      public GSLibraryJson apply(AamLibrary l) {
         GSLibraryJson gsLibraryJson = new GSLibraryJson();
         gsLibraryJson.setCategory(l.getCategoryEnum());
         gsLibraryJson.setRootPath(l.getRootpath());
         return gsLibraryJson;
      }
   }


}
