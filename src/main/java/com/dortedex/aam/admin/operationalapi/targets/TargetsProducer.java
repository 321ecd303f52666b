/*
 * Turns database change events on site, property, zone, device, sink, stream and screening-stat
 * tables into Targets notifications on a websocket topic. processNotify picks a handler by table
 * name; each handler parses the event payload, finds the affected site, zone or device (usually by
 * reloading it through a DAO), builds a Targets object with TargetsService or TargetsUtil, and
 * hands it to notify from BaseProducer. Every device-related table ends in processDevice, which
 * emits one Targets per non-HW_ENDPOINT sink of the device, or for one chosen sink. Removed zones
 * and removed sinks are built from the event payload instead of a reload.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevScreeningStat;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDevSinkStat;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamDisDev;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AamStream;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamStreamDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.SinkDao;
import com.dortedex.aam.admin.orm.dao.SinkStatDao;
import com.dortedex.aam.admin.util.NotificationUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSinkType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStreamType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;
import cz.nn.nnmapper.exception.NoRecordException;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/**
 * The bean is created when the TargetsProducer.allowed property is absent (matchIfMissing) and
 * skipped when it is set to false.
 */
@Slf4j
@Component
@ConditionalOnProperty(prefix = "TargetsProducer", name = "allowed", matchIfMissing = true)
public class TargetsProducer extends BaseProducer<Targets> {

    /**
     * Returned by getTables. Each entry has a matching case in processNotify, so a new table needs
     * both an entry here and a case there, or its events reach the default branch.
     */
    private static final List<String> TABLES = List.of(
            "aam_site",
            "aam_prop",
            "aam_zone",
            "aam_zone_bind",
            "aam_zone_sink",
            "aam_dev",
            "aam_dis_dev",
            "aam_dev_sink",
            "aam_dev_sink_stat",
            "aam_dev_source",
            "aam_stream",
            "aam_dev_screening_stat"
    );
    private static final String TOPIC = "/topic/targets";
    /**
     * Returned by getPermissions.
     */
    private static final SecEPermission[] PERMISSIONS = {SecEPermission.AAM_MUTE_API};
    
    private final TargetsService targetsService;

    /**
     * Apart from aamPropDao, aamSiteDao and aamZoneDao, these DAOs are mostly passed on to
     * TargetsUtil so it can fill in streams, stats, sources and categories for device and sink
     * targets.
     */
    private final AamPropDao aamPropDao;
    private final AamSiteDao aamSiteDao;
    private final AamZoneDao aamZoneDao;
    private final AamDevDao aamDevDao;
    private final AamDevSinkDao aamDevSinkDao;
    private final AamStreamDao aamStreamDao;
    private final SinkStatDao sinkStatDao;
    private final AamPropSourceDao aamPropSourceDao;
    private final SinkDao sinkDao;
    private final AamDevSourceDao aamDevSourceDao;
    private final AamCategoryDao aamCategoryDao;
    


    public TargetsProducer(
            TargetsService targetsService, SimpUserRegistry simpUserRegistry,
            NotificationSender notificationSender,
            AamPropDao aamPropDao,
            AamSiteDao aamSiteDao, AamZoneDao aamZoneDao, AamDevDao aamDevDao,
            AamDevSinkDao aamDevSinkDao, 
            AamStreamDao aamStreamDao,
            SinkStatDao sinkStatDao, 
            AamPropSourceDao aamPropSourceDao,
            SinkDao sinkDao,
            AamDevSourceDao aamDevSourceDao,
            AamCategoryDao aamCategoryDao
    ) {
        // The sender and user registry are owned by BaseProducer and are not kept here.
        super(notificationSender, simpUserRegistry);
        this.targetsService = targetsService;

        this.aamPropDao = aamPropDao;
        this.aamSiteDao = aamSiteDao;
        this.aamZoneDao = aamZoneDao;
        this.aamDevDao = aamDevDao;
        this.aamDevSinkDao = aamDevSinkDao;
        this.aamStreamDao = aamStreamDao;
        this.sinkStatDao = sinkStatDao;
        this.aamPropSourceDao = aamPropSourceDao;
        this.sinkDao = sinkDao;
        this.aamDevSourceDao = aamDevSourceDao;
        this.aamCategoryDao = aamCategoryDao;
    }


    /**
     * The empty method exists only to carry the Springwolf AsyncAPI annotation, which documents
     * the channel and payload type of this producer.
     */
    @AsyncPublisher(
            operation = @AsyncOperation(
                    channelName = "endpoint: /api/v1.2/notifications topic: " + TOPIC,
                    description = "Operational API websocket sending changed targets data. " +
                            "Endpoint is on the wss://serverIP:443/api/v1.2/notifications" +
                            ". Then you need to subscribe to the topic " + TOPIC + "."
            )
    )
    public void documentThis(TargetsProducer.JsonRpcNotificationTargets notification) {
        // Noop
    }

    /**
     * Gives the documented payload a concrete type: a JSON-RPC notification whose body is a list
     * of Targets notification items.
     */
    protected static class JsonRpcNotificationTargets extends JsonRpcNotification<List<NotificationItem<Targets>>> {
    }

    @Override
    public void processNotify(BaseEvent apiEvent) {
        // Each case routes to a handler for one table in TABLES; a table name outside that list is
        // only logged.
        switch (apiEvent.getTable()) {
            case "aam_site" -> processSite(apiEvent);
            case "aam_prop" -> processProp(apiEvent);
            case "aam_zone" -> processZone(apiEvent);
            case "aam_zone_bind" -> processZoneBind(apiEvent);
            case "aam_zone_sink" -> processZoneSink(apiEvent);
            // Device rows are handled straight from the primary key with the event's own action. A
            // null sinkId means every sink is notified, and a null sinkType means the
            // default-device skip in processDevice never applies.
            case "aam_dev" -> processDevice(apiEvent.getPrimaryKey(), null, apiEvent.getAction(), null);
            case "aam_dis_dev" -> processDisDev(apiEvent);
            case "aam_dev_source" -> processDeviceSource(apiEvent);
            case "aam_dev_sink" -> processDeviceSink(apiEvent);
            case "aam_dev_sink_stat" -> processDeviceSinkStat(apiEvent);
            case "aam_stream" -> processStream(apiEvent);
            case "aam_dev_screening_stat" -> processDevScreeningStat(apiEvent);
            default -> {
                log.error("Unknown table");
            }
        }
    }

    /**
     * The device lookup only checks that the device exists; processDevice loads it again itself
     * and always reports UPDATED.
     */
    private void processDevScreeningStat(BaseEvent apiEvent) {
        AamDevScreeningStat aamDevScreeningStat = NotificationUtil.parseProperties(apiEvent, AamDevScreeningStat.class);
        if (aamDevScreeningStat != null) {
            Optional<AamDev> optDevice = Optional.ofNullable(aamDevDao.getDeviceWithScreenStatAndSinksAndSources(aamDevScreeningStat.getDevid()));
            optDevice.ifPresent(dev -> {
                processDevice(dev.getId(), null, WsActionType.UPDATED, null);
            });
        }
    }

    private void processStream(BaseEvent apiEvent) {
        AamStream stream = NotificationUtil.parseProperties(apiEvent, AamStream.class);
        if (stream == null) {
            return;
        }
        // Only RTP streams with a non-null id are followed. Other stream types produce no
        // notification.
        if (stream.getStreamid() != null && stream.getStreamtype() == NetspkEAamStreamType.RTP.getCode()) {
            // RTP stream ID is SINK ID to address AamDevSink table
            aamDevSinkDao.getByIdOptional(stream.getStreamid()).ifPresent(aamDevSink -> {
                // The stream's sink is refreshed as UPDATED through the int overload, which
                // reloads the sink to find its device and type.
                processDeviceSink(aamDevSink.getId());
            });
        }
    }

    @Override
    public List<String> getTables() {
        return TABLES;
    }

    @Override
    protected boolean isSimilarEvent(NotificationItem<Targets> ev1, NotificationItem<Targets> ev2) {
        // Two items count as similar when their Targets ids are equal; the action is not compared.
        return ev1.getData().getId().equals(ev2.getData().getId());
    }

    @Override
    public String getTopic() {
        return TOPIC;
    }

    @Override
    public SecEPermission[] getPermissions() {
        return PERMISSIONS;
    }

    private void processProp(BaseEvent apiEvent) {
        AamProp prop = NotificationUtil.parseProperties(apiEvent, AamProp.class);
        if (prop == null) {
            return;
        }

        // The property's type decides which object it belongs to: SITE rebuilds the site, ZONE
        // refreshes the zone, and DEV_SINK refreshes the sink. Other types are ignored.
        if (prop.getNetspkEAamPropType().equals(NetspkEAamPropType.SITE)) {
            AamSite site = aamSiteDao.getAamSiteWithProp(prop.getObjectid());
            if (site == null) {
                return;
            }
            Targets target = new Targets();
            targetsService.site2Target(target, site);
            // A property change is sent as an update of its site, whatever the event action was.
            notify(target, WsActionType.UPDATED);
        } else if (prop.getNetspkEAamPropType().equals(NetspkEAamPropType.ZONE)) {
            processZone(prop.getObjectid());
        } else if (prop.getNetspkEAamPropType()
                .equals(NetspkEAamPropType.DEV_SINK) && apiEvent.getAction() != WsActionType.REMOVED) { // REMOVED is handled by "aam_dev_sink" table
            processDeviceSink(prop.getObjectid());
        }
    }

    private void processZoneBind(BaseEvent apiEvent) {
        AamZoneBind bind = NotificationUtil.parseProperties(apiEvent, AamZoneBind.class);
        if (bind == null) {
            return;
        }

        // Any change to a zone binding is sent as an UPDATED notification for the zone it points
        // to.
        processZone(bind.getZoneid());
    }

    private void processZoneSink(BaseEvent apiEvent) {
        AamZoneSink sink = NotificationUtil.parseProperties(apiEvent, AamZoneSink.class);
        if (sink == null) {
            return;
        }

        processZone(sink.getZoneid());
    }

    private void processSite(BaseEvent apiEvent) {
        AamSite site = NotificationUtil.parseProperties(apiEvent, AamSite.class);
        if (site == null) {
            return;
        }
        Targets target = new Targets();

        // The id is taken from the event primary key, and the property lookup that follows uses
        // it.
        site.setId(apiEvent.getPrimaryKey());
        AamProp prop;
        // Any exception from the property lookup is treated as "no property", so the site is still
        // notified, without properties.
        try {
            prop = aamPropDao.loadByObjectIdAndObjectType(site.getId(), NetspkEAamPropType.SITE.getCode());
        } catch (Exception e) {
            prop = null;
        }
        site.setAamProp(prop);

        targetsService.site2Target(target, site);
        notify(target, apiEvent.getAction());
    }

    private void processZone(int zoneId) {
        // With no payload zone and the UPDATED action, the three-argument overload always reloads
        // the zone from the DAO.
        processZone(zoneId, WsActionType.UPDATED, null);
    }

    /**
     * Only a REMOVED action uses the zone from the event payload. Any other action reloads the
     * zone with its children and ignores zoneNotif.
     */
    private void processZone(int zoneId, WsActionType actionType, AamZone zoneNotif) {
        try {
            AamZone zone = zoneNotif;
            if (actionType != WsActionType.REMOVED) {
                zone = aamZoneDao.getAamZoneWithChildren(zoneId);
            }
            // Only PHYSICAL and CONTENT zones become targets; other zone types and a missing zone
            // are dropped.
            if (zone == null ||
                    (!zone.getTypeEnum().equals(NetspkEAamZoneType.PHYSICAL)
                            && !zone.getTypeEnum().equals(NetspkEAamZoneType.CONTENT))) {
                return;
            }
            Targets target = new Targets();
            TargetsUtil.zone2Target(target, zone);
            notify(target, actionType);
        } catch (NoRecordException ignore) {
            // ignore
        }
    }

    private void processZone(BaseEvent apiEvent) {
        AamZone zone = NotificationUtil.parseProperties(apiEvent, AamZone.class);
        if (zone == null) {
            return;
        }
        processZone(zone.getId(), apiEvent.getAction(), zone);
    }

    @SuppressWarnings("DataFlowIssue")
    private void processDevice(int devId, Integer sinkId, WsActionType action, Integer sinkType) {

        // For example, with default device 5 a sink event for device 5 with a non-RTP sinkType
        // returns here. An aam_dev event for device 5 passes sinkType null and goes on, as does
        // any event for device 6.
        Integer defDevid = aamDevSinkDao.getDefaultDevId();
        if (defDevid != null && defDevid.equals(devId) &&
                (sinkType != null) &&
                (sinkType != NetspkEAamSinkType.RTP.getCode())) {
            // we want to skip default device - local sinks, except RTP sinks
            return;
        }
        AamDev dev = null;
        // A device that cannot be loaded produces no notification.
        try {
            dev = aamDevDao.getDeviceWithScreenStatAndSinksAndSources(devId);
        } catch (NoRecordException ex) {
            return;
        }
        // A device with no sinks produces nothing, since targets are built per sink.
        if (dev.getDevSinks() == null || dev.getDevSinks().isEmpty()) {
            return;
        }

        // HW_ENDPOINT sinks never become targets.
        List<AamDevSink> devSinks = dev.getDevSinks().stream()
                .filter(devSink -> !devSink.getType().equals(NetspkEAamSinkType.HW_ENDPOINT.getCode()))
                .toList();
        for (AamDevSink sink : devSinks) {
            // When sinkId is given, only that sink is sent. If it is a HW_ENDPOINT sink or does
            // not belong to the device, nothing is sent.
            if (sinkId != null && !sinkId.equals(sink.getId())) {
                // skip sinks other than the requested one
                continue;
            }
            Targets target = new Targets();

            if (devSinks != null) {
                AamDevSink finalSink = sink;
                sink = dev.getDevSinks().stream()
                        .filter(s -> s.getId().equals(finalSink.getId()))
                        .findFirst()
                        .orElse(null);
            }
            // The full device is passed with each sink, so every notification carries the device
            // context as well as the sink.
            TargetsUtil.dev2Target(target, dev, sink, aamStreamDao, sinkStatDao, aamPropSourceDao, sinkDao, aamDevSourceDao, aamCategoryDao);
            notify(target, action);
        }
    }

    private void processDisDev(BaseEvent apiEvent) {
        AamDisDev disDev = NotificationUtil.parseProperties(apiEvent, AamDisDev.class);
        if (disDev == null) {
            return;
        }
        // The discovered device is matched to a device row by its string id; if none matches,
        // nothing is sent.
        Optional<AamDev> aamDevOpt = aamDevDao.getDevice(disDev.getStringid());
        aamDevOpt.ifPresent(aamDev -> {
            processDevice(aamDev.getId(), null, WsActionType.UPDATED, null);
        });
    }

    private void processDeviceSource(BaseEvent apiEvent) {
        AamDevSource src = NotificationUtil.parseProperties(apiEvent, AamDevSource.class);
        // Sources without a device id are ignored. A source change re-sends every sink of its
        // device as UPDATED.
        if (src == null || src.getDevid() == null) {
            return;
        }
        processDevice(src.getDevid(), null, WsActionType.UPDATED, null);
    }

    private void processDeviceSink(BaseEvent apiEvent) {
        AamDevSink sink = NotificationUtil.parseProperties(apiEvent, AamDevSink.class);
        if (sink == null || sink.getDevid() == null) {
            return;
        }
        if (apiEvent.getAction() != WsActionType.REMOVED) {
            // The event primary key narrows the notification to this sink, and the sink type from
            // the payload feeds the default-device check.
            processDevice(sink.getDevid(), apiEvent.getPrimaryKey(), apiEvent.getAction(), sink.getType());
        } else {
            // removed sink is sent directly from the event data
            Targets target = TargetsUtil.sink2Target(null, sink, null, aamStreamDao, sinkStatDao, aamPropSourceDao, aamDevSourceDao, aamCategoryDao);
            notify(target, WsActionType.REMOVED);
        }
    }

    /**
     * Used by the stream and property handlers; the sink is loaded to find its device and type,
     * and the result is always sent as UPDATED.
     */
    private void processDeviceSink(int sinkId) {
        AamDevSink aamDevSink = aamDevSinkDao.getAamDevSink(sinkId);
        processDevice(aamDevSink.getDevid(), sinkId, WsActionType.UPDATED, aamDevSink.getType());
    }

    private void processDeviceSinkStat(BaseEvent apiEvent) {
        AamDevSinkStat sinkStat = NotificationUtil.parseProperties(apiEvent, AamDevSinkStat.class);
        if (sinkStat == null || sinkStat.getSinkid() == null) {
            return;
        }
        try {
            AamDevSink aamDevSink = aamDevSinkDao.getAamDevSink(sinkStat.getSinkid());
            // sinkType is null here, so stat changes on local sinks of the default device are
            // still sent. A sink that no longer exists is skipped through the NoRecordException
            // catch.
            processDevice(aamDevSink.getDevid(), sinkStat.getSinkid(), WsActionType.UPDATED, null);
        } catch (NoRecordException ignore) {
            // ignore
        }
    }
}
