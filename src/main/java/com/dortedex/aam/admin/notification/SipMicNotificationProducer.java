/*
 * Turns database change events from five tables into websocket notifications on /topic/sipmic for
 * users holding AAM_DEVICES_READ. processNotify routes each event by table name to a handler. Each
 * handler parses the event's properties into the row type and resolves the affected device. Only
 * when that device is an AXIS_SIP_MIC does it build a SipMicJson and pass it, with an action, to
 * the inherited notify. Registrar changes that cannot be tied to a SIP mic may call notifyReload
 * instead. NoRecordException from lookups is swallowed, so a device deleted before its lookup
 * produces no notification.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicJson;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevAccessoryControl;
import com.dortedex.aam.admin.db.model.sub.AamDisDev;
import com.dortedex.aam.admin.db.model.sub.SipStackRegistrar;
import com.dortedex.aam.admin.db.model.sub.SipStackUsers;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.SipStackRegistrarDao;
import com.dortedex.aam.admin.service.SipMicService;
import com.dortedex.aam.admin.util.NotificationUtil;

import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;
import cz.nn.nnmapper.exception.NoRecordException;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean unless the property SipMicNotificationProducer.allowed is set to false;
 * when the property is absent the bean is still created.
 */
@Component
@ConditionalOnProperty(prefix = "SipMicNotificationProducer", name = "allowed", matchIfMissing = true)
@Slf4j
public class SipMicNotificationProducer extends BaseProducer<SipMicJson> {

    private static final String TOPIC = "/topic/sipmic";
    private static final List<String> TABLES = List.of("aam_dev", "aam_dis_dev", "aam_dev_accessory_control", "sip_stack_registrar", "sip_stack_users");
    private static final SecEPermission[] PERMISSIONS = {SecEPermission.AAM_DEVICES_READ};
    private final SipMicService sipMicService;
    private final AamDevDao aamDevDao;
    private final SipStackRegistrarDao sipStackRegistrarDao;

    public SipMicNotificationProducer(NotificationSender notificationSender, SimpUserRegistry simpUserRegistry, SipMicService sipMicService, AamDevDao aamDevDao, SipStackRegistrarDao sipStackRegistrarDao) {
        super(notificationSender, simpUserRegistry);
        this.sipMicService = sipMicService;
        this.aamDevDao = aamDevDao;
        this.sipStackRegistrarDao = sipStackRegistrarDao;
    }

    /**
     * The body is empty, so calling it does nothing; it carries the annotation and the parameter
     * type from which Springwolf documents this topic's payload.
     */
    @AsyncPublisher(
            operation = @AsyncOperation(
                    channelName = "endpoint: /stomp/notifications topic: " + TOPIC,
                    description = "Web API websocket sending changed sipmic data. Endpoint is on the wss://serverIP:443/stomp/notifications. Then you need to subscribe to the topic " + TOPIC +"."))
    public void documentThis(JsonRpcNotificationSipMicJson notification){;}

    /**
     * Fixes the generic payload type to a list of SipMicJson items, so the documented message has
     * a concrete schema.
     */
    protected static class JsonRpcNotificationSipMicJson extends JsonRpcNotification<List<NotificationItem<SipMicJson>>> {

    }

    @Override
    public String getTopic() {
        return TOPIC;
    }

    @Override
    public List<String> getTables() {
        return TABLES;
    }

    @Override
    public SecEPermission[] getPermissions() {
        return PERMISSIONS;
    }

    /**
     * Items are compared by MAC. That is the only field notifySipMic sets for a removed device, so
     * a removal and an update of the same device still match.
     */
    @Override
    protected boolean isSimilarEvent(NotificationItem<SipMicJson> ev1, NotificationItem<SipMicJson> ev2) {
        return ev1.getData().getMac().equals(ev2.getData().getMac());
    }

    @Override
    public void processNotify(BaseEvent apiEvent) {
        switch (apiEvent.getTable()) {
            case "aam_dev" -> {
                processDev(apiEvent);
            }
            case "aam_dis_dev" -> {
                processDisDev(apiEvent);
            }
            case "aam_dev_accessory_control" -> {
                processAccessoryControl(apiEvent);
            }
            case "sip_stack_registrar" -> {
                processSipStackRegistrar(apiEvent);
            }
            case "sip_stack_users" -> {
                processSipStackUsers(apiEvent);
            }
            default -> {
                log.error("Unknown table");
            }
        }
    }

    /**
     * An accessory-control row resolves to its SIP mic through the accessory id and is always sent
     * as UPDATED. If no such device exists, the DAO throws NoRecordException and nothing is sent.
     */
    private void processAccessoryControl(BaseEvent apiEvent) {
        AamDevAccessoryControl control = NotificationUtil.parseProperties(apiEvent,AamDevAccessoryControl.class);
        if (control != null) {
            try {
                AamDev aamDev = aamDevDao.getSipMicDeviceByAccessoryId(control.getAccessoryid());
                SipMicJson data = sipMicService.toSipMicJson(aamDev);
                notify(data, WsActionType.UPDATED);
            } catch (NoRecordException e) {
                // this one has been deleted
            }
        }
    }

    /**
     * There are three outcomes. If the registrar row is gone, a reload is requested. If the row
     * exists and its user maps to an AXIS_SIP_MIC device, that mic is sent as UPDATED. Otherwise a
     * reload is requested only when the stored uaName contains the AXIS_C6110 type's tn value.
     * Example: a row still present whose user has no device, and whose uaName lacks that text,
     * produces nothing.
     */
    private void processSipStackRegistrar(BaseEvent apiEvent) {
        SipStackRegistrar registrar = NotificationUtil.parseProperties(apiEvent, SipStackRegistrar.class);
        if (registrar != null) {
            Optional<SipStackRegistrar> sipStackRegistrarOpt = sipStackRegistrarDao.findById(registrar.getId());
            if (sipStackRegistrarOpt.isPresent()) {
                SipStackRegistrar sipStackRegistrar = sipStackRegistrarOpt.get();
                // The user id comes from the event's properties, while the uaName check below
                // reads the freshly loaded row.
                Optional<AamDev> aamDevOpt = aamDevDao.getDeviceBySipUser(registrar.getUserid());
                if (aamDevOpt.isPresent() && aamDevOpt.get().getTypeEnum().equals(DevEType.AXIS_SIP_MIC)) {
                    notifySipMic(aamDevOpt.get(), WsActionType.UPDATED);
                } else if (sipStackRegistrar.getUaName() != null && sipStackRegistrar.getUaName().contains(DevEType.AXIS_C6110.getTn())) {
                    notifyReload();
                }
            } else {
                notifyReload();
            }
        }
    }

    /**
     * The SIP user's own id is the key for the device lookup; unmatched users and non-mic devices
     * are ignored.
     */
    private void processSipStackUsers(BaseEvent apiEvent) {
        SipStackUsers sipStackUsers = NotificationUtil.parseProperties(apiEvent, SipStackUsers.class);
        if (sipStackUsers != null) {
            Optional<AamDev> aamDevOpt = aamDevDao.getDeviceBySipUser(sipStackUsers.getId());
            if (aamDevOpt.isPresent() && aamDevOpt.get().getTypeEnum().equals(DevEType.AXIS_SIP_MIC)) {
                notifySipMic(aamDevOpt.get(), WsActionType.UPDATED);
            }
        }
    }

    private void processDisDev(BaseEvent apiEvent) {
        AamDisDev disDev = NotificationUtil.parseProperties(apiEvent, AamDisDev.class);
        if (disDev != null) {
            Optional<AamDev> aamDevOpt = aamDevDao.getDevice(disDev.getStringid());
            if (aamDevOpt.isPresent() && aamDevOpt.get().getTypeEnum().equals(DevEType.AXIS_SIP_MIC)) {
                notifySipMic(aamDevOpt.get(), WsActionType.UPDATED);
            }
        }
    }

    private void processDev(BaseEvent apiEvent) {
        AamDev device = NotificationUtil.parseProperties(apiEvent, AamDev.class);
        // Unlike the other handlers, this one forwards the event's own action, so removing a mic's
        // device row is reported as REMOVED.
        if (device != null && device.getTypeEnum().equals(DevEType.AXIS_SIP_MIC)) {
            notifySipMic(device, apiEvent.getAction());
        }
    }

    /**
     * For REMOVED only the MAC, copied from the device's stringid, is sent, because the full
     * record can no longer be read. For any other action the prepared object is replaced by the
     * full data from getSipMic, and a NoRecordException there drops the notification.
     */
    private void notifySipMic(AamDev device, WsActionType actionType) {
        try {
            SipMicJson data = new SipMicJson();
            data.setMac(JsonNullable.of(device.getStringid()));
            if (!actionType.equals(WsActionType.REMOVED)) {
                data = sipMicService.getSipMic(device.getStringid());
            }
            notify(data, actionType);
        } catch (NoRecordException e) {
            // this one has been deleted
        }
    }
}
