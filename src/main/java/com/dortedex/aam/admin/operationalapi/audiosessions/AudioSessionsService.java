package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.dortedex.aam.admin.api.json.ApiPriorityGroup;
import com.dortedex.aam.admin.api.json.PortJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.apiweb.v1.controller.source.AudioCodecEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.test.AudioSessionOneShotTest;
import com.dortedex.aam.admin.db.model.base.AamDevSourceBase;
import com.dortedex.aam.admin.db.model.base.AamPropBase;
import com.dortedex.aam.admin.db.model.base.AamTextSourceBase;
import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamRtpSource;
import com.dortedex.aam.admin.db.model.sub.AamRtpSourcePt;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AamWebEndpoint;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;
import com.dortedex.aam.admin.db.model.sub.CctRoutersNumber;
import com.dortedex.aam.admin.db.model.sub.CctUsers;
import com.dortedex.aam.admin.error.OperateExceptionCodes;
import com.dortedex.aam.admin.operationalapi.targets.DeviceWithSource;
import com.dortedex.aam.admin.operationalapi.targets.Target;
import com.dortedex.aam.admin.operationalapi.targets.TargetType;
import com.dortedex.aam.admin.operationalapi.targets.TargetsService;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceInputDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryItemDao;
import com.dortedex.aam.admin.orm.dao.AamMaintenanceDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistItemDao;
import com.dortedex.aam.admin.orm.dao.AamPropCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamRtpSourceDao;
import com.dortedex.aam.admin.orm.dao.AamRtpSourcePtDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamTemporaryDao;
import com.dortedex.aam.admin.orm.dao.AamTextSourceDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.orm.dao.AamWebEndpointDao;
import com.dortedex.aam.admin.orm.dao.AamZoneBindDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.AamZoneSinkDao;
import com.dortedex.aam.admin.orm.dao.DbItfActiveInstancesDao;
import com.dortedex.aam.admin.orm.dao.NetAddrRangeDao;
import com.dortedex.aam.admin.orm.dao.PortFuncDao;
import com.dortedex.aam.admin.orm.dao.SinkStatDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctRouterNumberDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctUserDao;
import com.dortedex.aam.admin.orm.dao.telephony.MediaRtpInterfaceDao;
import com.dortedex.aam.admin.service.telephony.SipIntermediateService;
import com.dortedex.aam.admin.util.AamTemporaryUtil;
import com.dortedex.aam.admin.util.PortUtil;
import com.dortedex.aam.admin.util.PropCategoryUtil;
import com.dortedex.aam.admin.util.SourceUtil;

import cz.nn.admin.dao.sip.SipStackCfgDao;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.netspeaker.common.gen.enums.MediaEAudioCoding;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPortOwner;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTemporaryType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.netspeaker.common.gen.enums.SipEMsgTransport;
import cz.nn.nnmapper.exception.NoRecordException;
import cz.nn.nnmapper.exception.SaveException;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.Resource;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import lombok.Generated;

import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
@SuppressWarnings("CauseChainIsLost")
public class AudioSessionsService {
    private static final List<NetspkEAamZoneType> zoneTypes = List.of(NetspkEAamZoneType.WEB_AUDIO_SESSION);
    final private AamSiteDao aamSiteDao;
    final private AamZoneDao aamZoneDao;
    final private AamPlaylistDao aamPlaylistDao;
    final private AamPlaylistItemDao aamPlaylistItemDao;
    final private AamLibraryItemDao aamLibraryItemDao;
    final private AamCategoryDao aamCategoryDao;
    final private AamPropDao aamPropDao;
    final private AamPropCategoryDao aamPropCategoryDao;
    final private AamZoneBindDao aamZoneBindDao;
    final private AamZoneSinkDao aamZoneSinkDao;
    final private AamDevSourceDao aamDevSourceDao;
    final private TargetsService targetsService;
    final private AamDevSinkDao aamDevSinkDao;
    final private AamPropSourceDao aamPropSourceDao;
    final private SinkStatDao aamDevSinkStatDao;
    final private SipIntermediateService sipIntermediateService;
    final private CctRouterNumberDao cctRouterNumberDao;
    final private AamDevSourceInputDao aamDevSourceInputDao;
    final private CctUserDao cctUserDao;
    final private AamRtpSourceDao aamRtpSourceDao;
    final private AamRtpSourcePtDao aamRtpSourcePtDao;
    final private SipStackCfgDao sipStackCfgDao;
    final private MediaRtpInterfaceDao mediaRtpInterfaceDao;
    final private AamWebEndpointDao aamWebEndpointDao;
    final private NetAddrRangeDao netAddrRangeDao;
    final private AamDevDao aamDevDao;
    final private AamTextSourceDao aamTextSourceDao;
    final private AamTemporaryDao aamTemporaryDao;
    final private AamUserDao aamUserDao;
    final private DbItfActiveInstancesDao dbItfActiveInstancesDao;
    final private AamMaintenanceDao aamMaintenanceDao;
    private AudioSessionsDaos audioSessionsDaos;
    final private PortFuncDao portFuncDao;
    public static final NetspkEAamSourceCategory apiDefaultCategory = NetspkEAamSourceCategory.PAGING;

    private static final List<String> allowedSessionTypes = List.of( "HTTP", "SIP", "RTP", "WS");

    @Resource
    @Lazy
    private AudioSessionsService audioSessionsServiceInternal;

    @PostConstruct
    public void init(){
        audioSessionsDaos = new AudioSessionsDaos(aamPlaylistDao, aamDevSourceDao, aamDevSinkDao, aamPlaylistItemDao, aamCategoryDao,
                aamLibraryItemDao, aamZoneDao, aamPropSourceDao, aamDevSinkStatDao, aamTextSourceDao,
                aamSiteDao, aamTemporaryDao, aamUserDao, dbItfActiveInstancesDao);
    }

    void addZone(int zoneId, int zoneChildId, Set<String> newTargets) {
        // check for duplicites
        String tId = TargetType.ZONE.getPrefix() + zoneChildId;
        if (newTargets.contains(tId)) {
            return;
        }

        AamZoneBind zb = new AamZoneBind();
        zb.setChildid(zoneChildId);
        zb.setZoneid(zoneId);
        aamZoneBindDao.save(zb);
        newTargets.add(tId);
    }

    void addSink(int zoneId, int sinkId, Set<String> newTargets) {
        // check for duplicites
        String tId = TargetType.DEVICE.getPrefix() + sinkId;
        if (newTargets.contains(tId)) {
            return;
        }
        AamZoneSink zs = new AamZoneSink();
        zs.setSinkid(sinkId);
        zs.setZoneid(zoneId);
        aamZoneSinkDao.save(zs);
        newTargets.add(tId);
    }

    void addTargets(int zoneId, List<String> targets, Set<String> newTargets) {
        for (String target :targets) {
            Target t = targetsService.findTarget(target);

            switch (t.getType()) {
                case ZONE -> {
                    if ((t.getZone().getTypeEnum() == NetspkEAamZoneType.PHYSICAL) || (t.getZone().getTypeEnum() == NetspkEAamZoneType.CONTENT)) {
                        addZone(zoneId, (int) t.getTableId(), newTargets);
                    } else {
                        throw new AxisErrorException(
                                ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_CAN_NOT_ADD_DESTINATION,
                                        HttpStatus.BAD_REQUEST.value(),
                                        t.getZone().getTypeEnum(), target));
                    }
                }
                case DEVICE -> addSink(zoneId, (int) t.getTableId(), newTargets);
                case SITE ->
                        throw new AxisErrorException(
                                ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_CAN_NOT_ADD_SITE,
                                        HttpStatus.BAD_REQUEST.value(),
                                        target));
            }
        }
    }

    public AudioSessionBaseType zone2Session(AamZone zone) {
        if (AudioSessionUtil.isRTPSession(aamPropSourceDao, aamRtpSourceDao, zone)){
            return zone2SessionRTP(zone);
        }
        if (AudioSessionUtil.isSIPSession(aamPropSourceDao, zone)) {
            return zone2SessionSIP(zone);
        }
        if(AudioSessionUtil.isTwoWaySession(aamPropDao, aamPropSourceDao, aamDevSourceDao, zone)) {
            return zone2SessionTwoWay(zone);
        }else{
            return zone2SessionHTTP(zone);
        }
    }

    private AudioSessionBaseType zone2SessionTwoWay(AamZone zone) {
        AudioSessionWS session = new AudioSessionWS();
        session.setType("WS");
        prepareSessionCommon(zone, session);
        prepareCodecAndHoldup(session, zone);
        session.setDuplexDevice(extractDuplexDevice(zone));
        return session;
    }

    private DeviceWithSource extractDuplexDevice(AamZone zone) {
        DeviceWithSource deviceWithSource = null;

        AamProp aamProp = aamPropDao.loadPropByZone(zone.getId());
        List<AamPropSource> propSources = aamPropSourceDao.findByPropId(aamProp.getId());
        if(propSources != null) {
            List<AamDevSource> devSources = propSources.stream().map(propSource -> aamDevSourceDao.getAamDevSource(propSource.getSourceid())).toList();
            List<AamDevSource> devSourcesWithMonitor = devSources.stream().filter(devSource -> devSource.getMonitorid() != null).toList();
            if(!devSourcesWithMonitor.isEmpty()) {
                deviceWithSource = new DeviceWithSource();
                AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(devSourcesWithMonitor.getFirst().getMonitorid());
                AamDevSink aamDevSink = aamDevSinkDao.getByDevId(aamDevSource.getDevid());

                deviceWithSource.setId(TargetType.DEVICE.getPrefix() + aamDevSink.getId());
                deviceWithSource.setSourceId(TargetType.DEVICE_SOURCE.getPrefix() + devSourcesWithMonitor.getFirst().getMonitorid());
            }
        }

        return deviceWithSource;
    }

    private AudioSessionRTP zone2SessionRTP(AamZone zone) {
        AudioSessionRTP result = null;
        AamRtpSource aamRtpSource = AudioSessionUtil.getRTPSessionSource(aamPropSourceDao, aamRtpSourceDao, zone);
        if (aamRtpSource != null) {
            AudioSessionRTP session = new AudioSessionRTP();
            session.setType("RTP");
            session.setCodecs(prepareCodecs(aamRtpSource.getPayloadTypes()));
            session.setPort(aamRtpSource.getPort());
            session.setMulticastGroup(aamRtpSource.getMcastgroup());
            result = (AudioSessionRTP) prepareSessionCommon(zone, session);
            }
        return result;
    }

    private List<AudioSessionRTPCodec> prepareCodecs(List<AamRtpSourcePt> payloadTypes) {
        List<AudioSessionRTPCodec> codecs = new ArrayList<>();
        payloadTypes.forEach(payloadType -> {
            AudioCodecEnum setting = AudioCodecEnum.fromData(payloadType.getAudiopropCodecEnum(), payloadType.getAudiopropChannellayoutEnum(), payloadType.getAudiopropSamplerate());
            codecs.add(new AudioSessionRTPCodec(payloadType.getPayloadtype(), AudioSessionRTPCodec.AudioProfile.valueOf(setting)));
        });
        return codecs;
    }

    private AudioSessionSIP zone2SessionSIP(AamZone zone) {
        AudioSessionSIP session = new AudioSessionSIP();
        session.setType("SIP");
        List<AamPropSource> aamPropSources = aamPropSourceDao.findByZone(zone.getId());
        session.setExtension(extractExtension(aamPropSources));
        session.setDuplexDevice(extractTalkbackDevice(aamPropSources));
        return (AudioSessionSIP) prepareSessionCommon(zone, session);
    }

    private String extractExtension(List<AamPropSource> aamPropSources) {
        if (aamPropSources == null || aamPropSources.isEmpty()) {
            return null;
        }

        for (AamPropSource aamPropSource : aamPropSources) {
            if (aamPropSource.getSource().getName() != null && aamPropSource.getSource().getName().startsWith("API audio session ") &&
                    aamPropSource.getSource().getCctUser() != null && aamPropSource.getSource().getCctUser().getCctRouterNumber() != null) {
                    
                return aamPropSource.getSource().getCctUser().getCctRouterNumber().getPrefixnum();
            }
        }

        return null;
    }

    private DeviceWithSource extractTalkbackDevice(List<AamPropSource> aamPropSources) {
        if (aamPropSources == null || aamPropSources.isEmpty()) {
            return null;
        }

        for (AamPropSource aamPropSource : aamPropSources) {
            if (aamPropSource.getSource().getMonitorid() != null) {
                DeviceWithSource deviceWithSource = new DeviceWithSource();
                deviceWithSource.setSourceId(TargetType.DEVICE_SOURCE.getPrefix() + aamPropSource.getSource().getMonitorid());
                AamDevSource devSource = aamDevSourceDao.getAamDevSourceWithDev(aamPropSource.getSource().getMonitorid());
                AamDevSink devSink = aamDevSinkDao.getByDevId(devSource.getAamDev().getId());
                deviceWithSource.setId(TargetType.DEVICE.getPrefix() + devSink.getId());

                return deviceWithSource;
            }
        }

        return null;
    }

    private AudioSessionHTTP zone2SessionHTTP(AamZone zone) {
        AudioSessionHTTP session = new AudioSessionHTTP();
        session.setType("HTTP");
        prepareSessionCommon(zone, session);
        prepareCodecAndHoldup(session, zone);
        return session;
    }

    private void prepareCodecAndHoldup( AudioSessionWebEndpoint session, AamZone zone) {
        AamWebEndpoint webEndpoint = loadWebEndpoint(zone);
        if(webEndpoint != null) {
            session.setHoldup(webEndpoint.getHolduptime());
            AudioSessionWSCodec codec = new AudioSessionWSCodec();
            codec.setCodec(webEndpoint.getAudiopropCodecEnum());
            if (webEndpoint.getAudiopropBitrate().intValue() == -1) {
                codec.setBitrate(null);
            } else {
                codec.setBitrate(webEndpoint.getAudiopropBitrate());
            }
            codec.setSampleRate(webEndpoint.getAudiopropSamplerate());
            codec.setSampleFormat(webEndpoint.getAudiopropSampleformatEnum());
            codec.setCodec(webEndpoint.getAudiopropCodecEnum());
            codec.setChannelLayout(webEndpoint.getAudiopropChannellayoutEnum());
            session.setCodec(codec);
            session.setHoldup(webEndpoint.getHolduptime());
        }
    }

    private AamWebEndpoint loadWebEndpoint( AamZone zone) {
        AamProp aamProp = aamPropDao.loadPropByZone(zone.getId());
        List<AamPropSource> propSources = aamPropSourceDao.findByPropId(aamProp.getId());
        List<AamWebEndpoint> aamWebEndpoints = null;
        if(propSources != null) {
            List<AamDevSource> devSources = propSources.stream().map(propSource -> aamDevSourceDao.getAamDevSource(propSource.getSourceid())).toList();
             aamWebEndpoints = devSources.stream().map(this::getEndpointForDevSource).filter(Objects::nonNull).toList();
            return aamWebEndpoints.isEmpty() ? null : aamWebEndpoints.getFirst();
        }else {
            return null;
        }
    }

    private AamWebEndpoint getEndpointForDevSource(AamDevSource aamDevSource) {
        try{
            return aamWebEndpointDao.getAamWebEndpoint(aamDevSource.getPropid());
        }catch( NoRecordException nre ) {
            return null;
        }
    }

    private static AudioSessionBaseType prepareSessionCommon(final AamZone zone, AudioSessionBaseType session) {
        session.setId(zone.getId().toString());
        session.setPrio(ApiPriorityGroup.convertToApiPriority(zone.getApipriority()).name());
        List<String> targets = new ArrayList<>();
        targets.addAll(zone.getZoneBinds().stream()
                .map(zb -> TargetType.ZONE.getPrefix() + zb.getChildid())
                .toList());
        targets.addAll(zone.getZoneSinks().stream()
                .map(zb -> TargetType.DEVICE.getPrefix() + zb.getSinkid())
                .toList());
        session.setTargets(targets);
        session.setCustomId(zone.getClientid());
        return session;
    }

    public AamZone getSession(String audioSessionId) {
       return AudioSessionUtil.getSession(audioSessionId, aamZoneDao);
    }

    AamZone getSessionByCustomId(String customId) {
        AamZone zone;
        try{
             zone = aamZoneDao.getAamZoneWithChildrenByClientId(customId);
        }catch( Exception e ) {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_SESSION_CUSTOM_NOT_FOUND,
                            HttpStatus.NOT_FOUND.value(),
                            customId));
        }
        if (zone == null || zone.getTypeEnum() != NetspkEAamZoneType.WEB_AUDIO_SESSION) {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_SESSION_CUSTOM_NOT_FOUND,
                            HttpStatus.NOT_FOUND.value(),
                            customId));
        }
        return zone;
    }


    public List<AudioSessionBaseType> getAudioSessions() {
        List<AamZone> zones = aamZoneDao.getZones(zoneTypes);
        return zones.stream()
                .map(this::zone2Session)
                .map(this::setPropDataToSession)
                .toList();
    }

    public AudioSessionBaseType getAudioSession(String audioSessionId) {
        AamZone zone = AudioSessionUtil.getSession(audioSessionId, aamZoneDao);
        AudioSessionBaseType session = zone2Session(zone);
        return setPropDataToSession(session);
    }

    public AamZone createAudioSession(List<String> targets, Set<String> newTargets, String prio, String customId, AudioSessionVisualBase session) {
        return createAudioSession(targets, newTargets, prio, customId, false, session);
    }

    public AamZone createAudioSession(List<String> targets, Set<String> newTargets, String prio, String customId, boolean temporary, AudioSessionBase session) {

        List<AamSite> sites = aamSiteDao.getAamSites();
        if ((sites == null) || sites.isEmpty()) {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_SITE_NOT_FOUND,
                            HttpStatus.INTERNAL_SERVER_ERROR.value()));
        }

        AamSite site = sites.getFirst(); //todo - what to do in case of multisite

        SourcePriorityGroup eprio;
        if (prio == null) {
            eprio = SourcePriorityGroup.LOW;
        } else {
            try {
                eprio = ApiPriorityGroup.convertToSourcePriority(ApiPriorityGroup.valueOf(prio));
            } catch (Exception e) {
                throw new AxisErrorException(
                        ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_UNKNOWN_PRIORITY,
                                HttpStatus.BAD_REQUEST.value(), prio));
            }
        }

        AamZone zone = new AamZone();
        zone.setApipriority(eprio.getId());
        zone.setSiteid(site.getId());
        zone.setName("API audio session");
        zone.setTypeEnum(NetspkEAamZoneType.WEB_AUDIO_SESSION);
        zone.setClientid(customId);
        try {
            aamZoneDao.save(zone);
        }catch ( SaveException ex ) {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_CUSTOM_ID_EXISTS,
                            HttpStatus.BAD_REQUEST.value()));
        }
        if( temporary ) {
            AamTemporaryUtil.createAamTemporary(NetspkEAamTemporaryType.ZONE, zone.getId(), aamSiteDao,
                    aamTemporaryDao, aamUserDao, dbItfActiveInstancesDao);
        }

        PropCategoryUtil.createAndSaveProp( zone, aamPropDao, aamPropCategoryDao, aamCategoryDao, session, aamTextSourceDao);

        if (newTargets == null ) {
            newTargets = new HashSet<>();
        }

        if (targets == null) {
            targets = new ArrayList<>();
        }

        addTargets(zone.getId(), targets, newTargets);

        return zone;
    }



    /**
     * Retried when the database lock could not be obtained.
     */
    @Retryable(
            retryFor = Exception.class,
            exceptionExpression = "#{message != null and message.contains('could not obtain lock') || " +
                    "(cause != null and cause.message != null and cause.message.contains('could not obtain lock'))}",
            maxAttempts = 5,
            backoff = @Backoff(delay = 100, multiplier = 1.5)
    )
    @Transactional
    public AudioSessionBaseType createAudioSession(final AudioSessionBaseType audioSession) {
      if (audioSession.getType() != null && allowedSessionTypes.contains(audioSession.getType()) ) {
          AudioSessionBaseType result = switch (audioSession.getType()) {
              case "HTTP" -> createHttpSession(audioSession);
              case "SIP" -> createSipSession( (AudioSessionSIP) audioSession);
              case "RTP" -> createRtpSession( (AudioSessionRTP) audioSession);
              case "WS" -> createTwowaySession( (AudioSessionWS) audioSession);
              default -> null;
          };
          return result == null ? null : setPropDataToSession(result);
      }else{
          throw new AxisErrorException(
                  ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_SESSION_TYPE_INVALID,
                          HttpStatus.BAD_REQUEST.value(), audioSession.getType()));
      }
    }

    private AudioSessionBaseType createRtpSession(AudioSessionRTP audioSession) {
        AamRtpSource aamRtpSource = new AamRtpSource();
        if (audioSession.getPort() != null) {
            if (SourceUtil.isPortUsed(audioSession.getPort(), this.aamRtpSourceDao, this.sipStackCfgDao,this.mediaRtpInterfaceDao)) {
                PortJson portJson = this.portFuncDao.suggestPort(SipEMsgTransport.UDP, NetspkEAamPortOwner.RTP_ENDPOINT, 1);
                throw AxisErrorException.reportInvalidValue("port", "Port occupied by other RTP source or by SIP settings. Please use port " + portJson.getPort().toString() + " instead.");
            } else {
                Integer port = PortUtil.getValidRTPPort(audioSession.getPort(), this.netAddrRangeDao);
                aamRtpSource.setPort(port);
            }
        } else {
            aamRtpSource.setPort(-1);
        }

        aamRtpSource.setAd(Boolean.TRUE);
        aamRtpSource.setMcastgroup(audioSession.getMulticastGroup());
        aamRtpSource.setUsemcastgroup(audioSession.getMulticastGroup() != null && !audioSession.getMulticastGroup().isBlank());
        try {
            aamRtpSource = aamRtpSourceDao.saveAamRtpSource(aamRtpSource);
        } catch (SaveException e) {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_PORT_RANGE_OCCUPIED,
                            HttpStatus.UNPROCESSABLE_ENTITY.value()));
        }

        this.updateRtpPayload(audioSession.getCodecs(), aamRtpSource.getId());

        AamDevSource aamDevSource = new AamDevSource();
        SourceUtil.addRtpSource( aamDevSource, aamRtpSource.getId(), aamDevSourceDao, aamCategoryDao, aamSiteDao, aamTemporaryDao,
                aamUserDao, dbItfActiveInstancesDao);


        Set<String> newTargets = new HashSet<>();
        AamZone zone = createAudioSession(audioSession.getTargets(), newTargets, audioSession.getPrio(), audioSession.getCustomId(), audioSession);
        audioSession.setId(zone.getId().toString());
        audioSession.setTargets(newTargets.stream().toList());
        AudioSessionUtil.calculatePrioAndSave(zone, aamDevSource, aamPropSourceDao, apiDefaultCategory);

        AudioSessionBaseType result = zone2Session(zone);
        result.setTargets(newTargets.stream().toList());

        return result;
    }

    private AudioSessionBaseType createSipSession(AudioSessionSIP audioSession) {
        AamDevSource aamDevSource = new AamDevSource();
        Integer propId = SourceUtil.preparePaging(audioSession, aamDevSource, sipIntermediateService, cctRouterNumberDao);
        Integer categoryId = SourceUtil.addPagingSource(aamDevSource, aamDevSourceDao, aamDevSourceInputDao, aamCategoryDao);

        Set<String> newTargets = new HashSet<>();
        AamZone zone = createAudioSession(audioSession.getTargets(), newTargets, audioSession.getPrio(), audioSession.getCustomId(), audioSession);
        audioSession.setId(zone.getId().toString());
        audioSession.setTargets(newTargets.stream().toList());
        aamDevSource.setPropid(propId);
        aamDevSource.setCategoryid(categoryId);
        if (audioSession.getDuplexDevice() != null) {
            if ( audioSession.getDuplexDevice().getSourceId() != null ) {
                String splitSrcId = audioSession.getDuplexDevice().getSourceId().split("_")[1];
                aamDevSource.setMonitorid(Integer.valueOf(splitSrcId));
                if ( audioSession.getDuplexDevice().getId() != null ) {
                    validateSinkHasSource(audioSession.getDuplexDevice().getId(), audioSession.getDuplexDevice().getSourceId());
                }
            } else if ( audioSession.getDuplexDevice().getId() != null ) {
                String splitDevId = audioSession.getDuplexDevice().getId().split("_")[1];
                AamDevSink devSink = aamDevSinkDao.getAamDevSink(Integer.valueOf(splitDevId));
                AamDev aamDev = aamDevDao.getDeviceAndSinksAndSources(devSink.getDevid());
                if (aamDev.getDevSources() != null && !aamDev.getDevSources().isEmpty()) {
                    AamDevSource devSource = aamDev.getDevSources().getFirst();
                    aamDevSource.setMonitorid(devSource.getId());
                }
            }
        }
        aamDevSourceDao.saveAamDevSource(aamDevSource);
        AamTemporaryUtil.createAamTemporary(NetspkEAamTemporaryType.DEV_SOURCE_REF, aamDevSource.getId(), aamSiteDao,
                aamTemporaryDao, aamUserDao, dbItfActiveInstancesDao);

        AudioSessionUtil.calculatePrioAndSave(zone, aamDevSource, aamPropSourceDao, apiDefaultCategory);

        AudioSessionBaseType result = zone2Session(zone);
        result.setTargets(newTargets.stream().toList());

        return result;
    }

    private void validateSinkHasSource(String devId, String sourceId) {
        String splitSrcId = sourceId.split("_")[1];
        String splitSinkId = devId.split("_")[1];
        AamDevSource devSource = aamDevSourceDao.getAamDevSourceWithDev(Integer.valueOf(splitSrcId));
        AamDevSink devSink = aamDevSinkDao.getAamDevSink(Integer.valueOf(splitSinkId));
        if (!devSource.getDevid().equals(devSink.getDevid())) {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_SESSION_MISMATCHED_DSC,
                            HttpStatus.BAD_REQUEST.value(), sourceId, devId));
        }

    }


    private AudioSessionBaseType createHttpSession(AudioSessionBaseType audioSession) {
        Set<String> new_targets = new HashSet<>();

        AamZone zone = createAudioSession(audioSession.getTargets(), new_targets,
                audioSession.getPrio(), audioSession.customId, audioSession);
        AamCategory category = aamCategoryDao.getByType(apiDefaultCategory.getCode());

        AamWebEndpoint aamWebEndpoint = prepareAamWebEndpoint((AudioSessionHTTP) audioSession);
        AamDevSource devSource = prepareAamDevSource(aamWebEndpoint, category);

        AudioSessionUtil.calculatePrioAndSave( zone, devSource, aamPropSourceDao, apiDefaultCategory );
        audioSession.setId(zone.getId().toString());
        audioSession.setTargets(new_targets.stream().toList());
        return audioSession;
    }

    private AudioSessionBaseType createTwowaySession(AudioSessionWS audioSession) {
        Set<String> new_targets = new HashSet<>();

        AamZone zone = createAudioSession(audioSession.getTargets(), new_targets,
                audioSession.getPrio(), audioSession.customId, audioSession);
        AamCategory category = aamCategoryDao.getByType(apiDefaultCategory.getCode());

        AamWebEndpoint aamWebEndpoint = prepareAamWebEndpoint(audioSession);
        AamDevSource devSource = prepareAamDevSource(aamWebEndpoint, category);

        AudioSessionUtil.calculatePrioAndSave( zone, devSource, aamPropSourceDao, apiDefaultCategory );

        if(audioSession.getDuplexDevice() != null) {
            DeviceWithSource deviceWithSource = audioSession.getDuplexDevice();
            Integer sinkId = deviceWithSource.getId() != null ? Integer.valueOf(deviceWithSource.getId().split("_")[1]) : null;
            Integer srcId = deviceWithSource.getSourceId() != null ? Integer.valueOf(deviceWithSource.getSourceId().split("_")[1]) : null;
            if(srcId != null){
                if(sinkId != null && !aamDevSinkDao.getAamDevSinkWithDev(sinkId).getAamDev().getDevSources()
                        .stream().map(AamDevSourceBase::getId).toList().contains(srcId)){
                    throw new AxisErrorException(
                            ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_SESSION_MISMATCHED_DSC,
                            HttpStatus.UNPROCESSABLE_ENTITY.value(), "dsc_"+srcId, "dev_"+sinkId));
                }else if(!Boolean.TRUE.equals(aamDevSourceDao.getAamDevSource(srcId).getEnable())){
                    throw new AxisErrorException(
                            ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_MONITOR_DEVICE_INPUT_DISABLED,
                            HttpStatus.UNPROCESSABLE_ENTITY.value()));
                }else{
                    devSource.setMonitorid(srcId);
                }
            }else if(sinkId != null){
                try {
                    AamDev aamDevForMonitor = aamDevSinkDao.getAamDevSinkWithDev(sinkId).getAamDev();
                    if (aamDevForMonitor.getDevSources() == null || aamDevForMonitor.getDevSources().isEmpty()) {
                        throw new AxisErrorException(
                                ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_SOURCE_FOR_DEVICE_NOT_FOUND,
                                        HttpStatus.NOT_FOUND.value(), "dev_" + sinkId));
                    } else {
                        AamDevSource devSourceMonitor = aamDevForMonitor.getDevSources().getFirst();
                        if (!Boolean.TRUE.equals(devSourceMonitor.getEnable())) {
                            throw new AxisErrorException(
                                    ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_MONITOR_DEVICE_INPUT_DISABLED,
                                            HttpStatus.UNPROCESSABLE_ENTITY.value()));
                        } else {
                            devSource.setMonitorid(devSourceMonitor.getId());
                        }
                    }
                }catch( NoRecordException nre ) {
                    throw new AxisErrorException(
                            ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_DEVICE_NOT_FOUND,
                                    HttpStatus.NOT_FOUND.value(),"dev_"+sinkId));
                }
            }else{
                throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_DEVICE_EMPTY,
                        HttpStatus.UNPROCESSABLE_ENTITY.value()));
            }
        }
        aamDevSourceDao.saveAamDevSource(devSource);
        audioSession.setId(zone.getId().toString());
        audioSession.setTargets(new_targets.stream().toList());
        return audioSession;
    }


    private AamWebEndpoint prepareAamWebEndpoint(AudioSessionWebEndpoint audioSession) {
        AamWebEndpoint aamWebEndpoint = new AamWebEndpoint();
        aamWebEndpoint.setHolduptime(audioSession.getHoldup());
        if(audioSession.getCodec() == null) {
            aamWebEndpoint.setAudiopropCodec(MediaEAudioCoding.OPUS.getCode());
        }else{
            if (audioSession.getCodec().getCodec() != null) {
                audioSession.getCodec().isCodecValid();
                aamWebEndpoint.setAudiopropCodecEnum(audioSession.getCodec().getCodec());
            }else{
                aamWebEndpoint.setAudiopropCodec(MediaEAudioCoding.OPUS.getCode());
            }
            aamWebEndpoint.setAudiopropSampleformatEnum(audioSession.getCodec().getSampleFormat());
            aamWebEndpoint.setAudiopropSamplerate(audioSession.getCodec().getSampleRate());
            aamWebEndpoint.setAudiopropChannellayoutEnum(audioSession.getCodec().getChannelLayout());
            if(audioSession.getCodec().getBitrate() == null) {
                aamWebEndpoint.setAudiopropBitrate(-1);
            }else {
                aamWebEndpoint.setAudiopropBitrate(audioSession.getCodec().getBitrate());
            }
        }
        aamWebEndpointDao.save(aamWebEndpoint);
        return aamWebEndpoint;
    }

    private AamDevSource prepareAamDevSource(AamWebEndpoint aamWebEndpoint, AamCategory category) {
        AamDevSource devSource = new AamDevSource();
        devSource.setTypeEnum(NetspkEAamSourceType.WEB);
        devSource.setName("API web");
        devSource.setPropid(aamWebEndpoint.getId());
        devSource.setCategoryid(category.getId());

        aamDevSourceDao.saveAamDevSource(devSource);
        AamTemporaryUtil.createAamTemporary(NetspkEAamTemporaryType.DEV_SOURCE_REF, devSource.getId(), aamSiteDao,
                aamTemporaryDao, aamUserDao, dbItfActiveInstancesDao);
        return devSource;
    }

    @Transactional
    public AudioSessionBaseType updateAudioSession(String audioSessionId, AudioSessionPatch patch) {
        AamZone zone = AudioSessionUtil.getSession(audioSessionId, aamZoneDao);

        if (patch.getPrio() != null) {
            SourcePriorityGroup eprio;
            try {
                eprio = ApiPriorityGroup.convertToSourcePriority(ApiPriorityGroup.valueOf(patch.getPrio()));
            } catch (Exception e) {
                throw new AxisErrorException(
                        ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_UNKNOWN_PRIORITY,
                                HttpStatus.BAD_REQUEST.value(), patch.getPrio()));
            }
            zone.setApipriority(eprio.getId());
            aamZoneDao.save(zone);
        }

        if (patch.getTargets() != null) {
            aamZoneBindDao.deleteByZoneId(zone.getId());
            aamZoneSinkDao.deleteByZone(zone.getId());

            Set<String> newTargets = new HashSet<>();
            addTargets(zone.getId(), patch.getTargets(), newTargets);
        }

        return getAudioSession(audioSessionId);
    }

    @Transactional
    public void deleteAudioSession(final String audioSessionId) {
        final AamZone zone = AudioSessionUtil.getSession(audioSessionId, aamZoneDao);
        if(zone.getTypeEnum() == NetspkEAamZoneType.WEB_AUDIO_SESSION && AudioSessionUtil.isRTPSession(aamPropSourceDao, aamRtpSourceDao, zone)) {
            deleteRTPSession(zone);
        } else if(zone.getTypeEnum() == NetspkEAamZoneType.WEB_AUDIO_SESSION && AudioSessionUtil.isSIPSession(aamPropSourceDao, zone)) {
            deleteSIPPaging(zone);
        } else {
           AudioSessionUtil.removePlayListFromZone(zone, false, audioSessionsDaos);
        }

        aamZoneDao.deleteZone(zone.getId());
    }

    @Transactional
    public void deleteAudioSessionByCustomId(String customId) {
        AamZone zone = getSessionByCustomId(customId);
        audioSessionsServiceInternal.deleteAudioSession(String.valueOf(zone.getId()));
    }

    private void deleteSIPPaging(AamZone zone) {
        List<AamPropSource> aamPropSources = aamPropSourceDao.findByZone(zone.getId());
        if (aamPropSources == null || aamPropSources.isEmpty()) {
            return;
        }
        for (AamPropSource aamPropSource : aamPropSources) {
            if (aamPropSource.getSource().getName() != null && aamPropSource.getSource().getName().startsWith("API audio session ") &&
                    aamPropSource.getSource().getCctUser() != null && aamPropSource.getSource().getCctUser().getCctRouterNumber() != null) {
                CctRoutersNumber cctRoutersNumber = aamPropSource.getSource().getCctUser().getCctRouterNumber();
                CctUsers cctUser = aamPropSource.getSource().getCctUser();
                AamDevSource aamDevSource = aamPropSource.getSource();

                cctRouterNumberDao.delete(cctRoutersNumber.getId());
                cctUserDao.delete(cctUser.getId());
                aamDevSourceDao.deleteAamDevSource(aamDevSource.getId());
                aamPropSourceDao.delete(aamPropSource.getId().intValue());
            }
        }
    }

    private void deleteRTPSession(AamZone zone) {
        List<AamPropSource> aamPropSources = aamPropSourceDao.findByZone(zone.getId());
        if (aamPropSources == null || aamPropSources.isEmpty()) {
            return;
        }

        for (AamPropSource aamPropSource : aamPropSources) {
            if (aamPropSource.getSource().getName() != null && aamPropSource.getSource().getType().equals(NetspkEAamSourceType.RTP.getCode()) &&
                aamPropSource.getSource().getName().startsWith("API audio session RTP ")) {
                AamDevSource aamDevSource = aamPropSource.getSource();
                aamRtpSourceDao.deleteAamRtpSource(aamDevSource.getPropid());
                aamPropSourceDao.delete(aamPropSource.getId().intValue());
            }
        }
    }

    @Transactional
    public void playAudioSessionFile(String audioSessionId, AudioSessionPlayFile fileIds) {
        AamZone zone = AudioSessionUtil.getSession(audioSessionId, aamZoneDao);
        AudioSessionUtil.playAudioSessionFile(zone, fileIds, false, apiDefaultCategory, audioSessionsDaos);

    }

    @Transactional
    public void stopAudioSessionFile(String audioSessionId) {
        AamZone zone = AudioSessionUtil.getSession(audioSessionId, aamZoneDao);
        AudioSessionUtil.removePlayListFromZone(zone,true, audioSessionsDaos);
    }

    @Transactional
    public void playAudioSessionFileByCustomId(String customId, AudioSessionPlayFile fileIds) {
        AamZone zone = getSessionByCustomId(customId);
        AudioSessionUtil.playAudioSessionFile(zone, fileIds, false, apiDefaultCategory, audioSessionsDaos);
    }

    @Transactional
    public void stopAudioSessionFileByCustomId(String customId) {
        AamZone zone = getSessionByCustomId(customId);
        AudioSessionUtil.removePlayListFromZone(zone,true, audioSessionsDaos);
    }

    @Transactional
    public AudioSessionBaseType playOneShotAudioSessionTestFile(AudioSessionOneShotTest oneshotPlay) {
        return audioSessionsServiceInternal.playOneShotAudioSessionFile(oneshotPlay, oneshotPlay.getCategoryType());
    }

    @Transactional
    public AudioSessionBaseType playOneShotAudioSessionFile(AudioSessionOneShot oneshotPlay) {
        return audioSessionsServiceInternal.playOneShotAudioSessionFile(oneshotPlay, apiDefaultCategory);
    }

    @Transactional
    public AudioSessionBaseType playOneShotAudioSessionFile(AudioSessionOneShot oneshotPlay, NetspkEAamSourceCategory categoryType) {
        Set<String> new_targets = new HashSet<>();

        AamZone zone = createAudioSession(oneshotPlay.getTargets(), new_targets, oneshotPlay.getPrio(), oneshotPlay.getCustomId(),  true, oneshotPlay);
        AudioSessionUtil.playAudioSessionFile(zone, oneshotPlay.getFiles(), true, categoryType, audioSessionsDaos);

        AudioSessionBaseType audioSession = new AudioSessionHTTP();
        audioSession.setId(zone.getId().toString());
        audioSession.setTargets(new_targets.stream().toList());
        audioSession.setType("HTTP");
        audioSession.setPrio( SourcePriorityGroup.getById(zone.getApipriority()).toString());
        audioSession.setCustomId(oneshotPlay.getCustomId());

        return audioSession;
    }

    @Transactional
    public AudioSessionStatus getAudioSessionStatus(String audioSessionId) {
        return AudioSessionUtil.getAudioSessionStatus(audioSessionId, audioSessionsDaos);
    }

    @Transactional
    public AudioSessionStatus getAudioSessionStatus(AamZone zone, AudioSessionStatus status) {
        return AudioSessionUtil.getAudioSessionStatus( zone, status, audioSessionsDaos, NetspkEAamSourceCategory.PAGING);
    }

    private void updateRtpPayload(final List<AudioSessionRTPCodec> codecs, final int rtpSourceId) {
        this.aamRtpSourcePtDao.deleteAllByRtpSourceId(rtpSourceId);
        for (AudioSessionRTPCodec codec: codecs) {
            AudioCodecEnum setting = codec.getAudioProfile().getCodecSetting();
            AamRtpSourcePt aamRtpSourcePt = new AamRtpSourcePt();
            aamRtpSourcePt.setSourceid(rtpSourceId);
            if (setting.isDynamicPayload()) {
                this.validateDynamicPayload(codec.getAudioProfile().name(), codec.getPayloadType());
                aamRtpSourcePt.setPayloadtype(codec.getPayloadType());
            } else {
                aamRtpSourcePt.setPayloadtype(setting.getPayloadType());
            }

            aamRtpSourcePt.setAudiopropSampleformatEnum(codec.getAudioProfile().getSampleFormat());
            aamRtpSourcePt.setAudiopropCodecEnum(setting.getMediaEAudioCoding());
            aamRtpSourcePt.setAudiopropChannellayoutEnum(setting.getNetspkEChannelLayout());
            aamRtpSourcePt.setAudiopropSamplerate(setting.getSampleRate());
            this.aamRtpSourcePtDao.saveAamRtpSourcePt(aamRtpSourcePt);
        }
    }


    private void validateDynamicPayload(final String codec, final Integer payloadType) {
        if (payloadType < 96 || payloadType > 127) {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(OperateExceptionCodes.AXIS_AAM_RTP_INVALID_PAYLOAD_TYPE,
                            HttpStatus.BAD_REQUEST.value(), codec));
        }
    }

    private AudioSessionBaseType setPropDataToSession( AudioSessionBaseType session ) {
        AamZone zone = AudioSessionUtil.getSession(session.getId(), aamZoneDao);
        AamProp aamProp = aamPropDao.loadPropByZone(zone.getId());
        session.setVisualProfileEnabled(Arrays.stream(NetspkEAamDefaultBool.values()).filter(v -> Objects.equals(v.getCode(), aamProp.getTextenable())).findFirst().orElse(NetspkEAamDefaultBool.DEFAULT));
        session.setVisualProfileId(aamProp.getTextprofileid());
        Optional.ofNullable(aamProp)
                .map(AamPropBase::getTextsourceid)
                .map(aamTextSourceDao::getAamTextSource)
                .map(AamTextSourceBase::getSentence)
                .ifPresent(session::setCustomText);
        return session;
    }

    @ConstructorProperties({"aamSiteDao", "aamZoneDao", "aamPlaylistDao", "aamPlaylistItemDao", "aamLibraryItemDao", "aamCategoryDao", "aamPropDao", "aamPropCategoryDao", "aamZoneBindDao", "aamZoneSinkDao", "aamDevSourceDao", "targetsService", "aamDevSinkDao", "aamPropSourceDao", "aamDevSinkStatDao", "sipIntermediateService", "cctRouterNumberDao", "aamDevSourceInputDao", "cctUserDao", "aamRtpSourceDao", "aamRtpSourcePtDao", "sipStackCfgDao", "mediaRtpInterfaceDao", "aamWebEndpointDao", "netAddrRangeDao", "aamDevDao", "aamTextSourceDao", "aamTemporaryDao", "aamUserDao", "dbItfActiveInstancesDao", "aamMaintenanceDao", "portFuncDao"})
    @Generated
    public AudioSessionsService(final AamSiteDao aamSiteDao, final AamZoneDao aamZoneDao, final AamPlaylistDao aamPlaylistDao, final AamPlaylistItemDao aamPlaylistItemDao, final AamLibraryItemDao aamLibraryItemDao, final AamCategoryDao aamCategoryDao, final AamPropDao aamPropDao, final AamPropCategoryDao aamPropCategoryDao, final AamZoneBindDao aamZoneBindDao, final AamZoneSinkDao aamZoneSinkDao, final AamDevSourceDao aamDevSourceDao, final TargetsService targetsService, final AamDevSinkDao aamDevSinkDao, final AamPropSourceDao aamPropSourceDao, final SinkStatDao aamDevSinkStatDao, final SipIntermediateService sipIntermediateService, final CctRouterNumberDao cctRouterNumberDao, final AamDevSourceInputDao aamDevSourceInputDao, final CctUserDao cctUserDao, final AamRtpSourceDao aamRtpSourceDao, final AamRtpSourcePtDao aamRtpSourcePtDao, final SipStackCfgDao sipStackCfgDao, final MediaRtpInterfaceDao mediaRtpInterfaceDao, final AamWebEndpointDao aamWebEndpointDao, final NetAddrRangeDao netAddrRangeDao, final AamDevDao aamDevDao, final AamTextSourceDao aamTextSourceDao, final AamTemporaryDao aamTemporaryDao, final AamUserDao aamUserDao, final DbItfActiveInstancesDao dbItfActiveInstancesDao, final AamMaintenanceDao aamMaintenanceDao, final PortFuncDao portFuncDao) {
        this.aamSiteDao = aamSiteDao;
        this.aamZoneDao = aamZoneDao;
        this.aamPlaylistDao = aamPlaylistDao;
        this.aamPlaylistItemDao = aamPlaylistItemDao;
        this.aamLibraryItemDao = aamLibraryItemDao;
        this.aamCategoryDao = aamCategoryDao;
        this.aamPropDao = aamPropDao;
        this.aamPropCategoryDao = aamPropCategoryDao;
        this.aamZoneBindDao = aamZoneBindDao;
        this.aamZoneSinkDao = aamZoneSinkDao;
        this.aamDevSourceDao = aamDevSourceDao;
        this.targetsService = targetsService;
        this.aamDevSinkDao = aamDevSinkDao;
        this.aamPropSourceDao = aamPropSourceDao;
        this.aamDevSinkStatDao = aamDevSinkStatDao;
        this.sipIntermediateService = sipIntermediateService;
        this.cctRouterNumberDao = cctRouterNumberDao;
        this.aamDevSourceInputDao = aamDevSourceInputDao;
        this.cctUserDao = cctUserDao;
        this.aamRtpSourceDao = aamRtpSourceDao;
        this.aamRtpSourcePtDao = aamRtpSourcePtDao;
        this.sipStackCfgDao = sipStackCfgDao;
        this.mediaRtpInterfaceDao = mediaRtpInterfaceDao;
        this.aamWebEndpointDao = aamWebEndpointDao;
        this.netAddrRangeDao = netAddrRangeDao;
        this.aamDevDao = aamDevDao;
        this.aamTextSourceDao = aamTextSourceDao;
        this.aamTemporaryDao = aamTemporaryDao;
        this.aamUserDao = aamUserDao;
        this.dbItfActiveInstancesDao = dbItfActiveInstancesDao;
        this.aamMaintenanceDao = aamMaintenanceDao;
        this.portFuncDao = portFuncDao;
    }
}
