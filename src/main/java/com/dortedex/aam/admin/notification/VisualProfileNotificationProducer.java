/*
 * Publishes visual profile changes as batched STOMP notifications on /topic/visualprofile, and
 * declares AAM_VISUAL_PROFILE_READ as its permission. Raw database events for four tables reach
 * processNotify through the base class. processNotify passes each one to the shared
 * VisualProfileBaseProducer together with a callback bound to notify. Each notify call merges an
 * item into the base class cache, and a scheduled flush sends that cache to the topic. The bean is
 * created unless VisualProfileNotificationProducer.allowed is set to false.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.api.json.visualprofile.VisualProfileJson;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;

import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.util.List;
import java.util.function.BiConsumer;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/**
 * Producer for WS notification about visual profile
 *
 */
@Component
@Slf4j
@ConditionalOnProperty(prefix = "VisualProfileNotificationProducer", name = "allowed", matchIfMissing = true)
public class VisualProfileNotificationProducer extends BaseProducer<VisualProfileJson> {

    /**
     * Destination of every flushed batch and the exact subscription path hasActiveSubscription
     * matches; it also names the scheduler thread.
     */
    private static final String TOPIC = "/topic/visualprofile";
    /**
     * Table names reported by getTables, all lowercase; each needs its own case in processNotify,
     * because any other table only logs an error.
     */
    private static final List<String> TABLES = List.of("aam_text_profile",
            "aam_light_profile",
            "aam_text_source",
            "aam_prop_category");

    /**
     * The same array instance is returned on every call to getPermissions.
     */
    private static final SecEPermission[] PERMISSIONS = new SecEPermission[]{
            SecEPermission.AAM_VISUAL_PROFILE_READ
    };

    private final VisualProfileBaseProducer visualProfileBaseProducer;

    public VisualProfileNotificationProducer(NotificationSender sender,
                                             SimpUserRegistry simpUserRegistry,
                                             VisualProfileBaseProducer visualProfileBaseProducer) {
        super(sender, simpUserRegistry);
        this.visualProfileBaseProducer = visualProfileBaseProducer;
    }

    /**
     * Bound to the two-argument notify, so every item the base producer hands back is cached with
     * reloadNeeded false; a null profile is silently dropped there.
     */
    private final BiConsumer<VisualProfileJson, WsActionType> visualProfileConsumer =
            this::notify;

    /**
     * Empty method that only carries the Springwolf AsyncAPI description; its parameter type
     * defines the documented payload.
     */
    @AsyncPublisher(operation = @AsyncOperation(
            channelName = "endpoint: /stomp/notifications topic: " + TOPIC,
            description = "Web API websocket sending changed visual profile data." +
                          " Endpoint is on the wss://serverIP:443/stomp/notifications." +
                          " Then you need to subscribe to the topic "+ TOPIC +"."
    ))
    public void documentThis(JsonRpcNotificationVisualProfileJson notification){
    }

    /**
     * Concrete subtype so the generic JSON-RPC payload type can be named in the AsyncAPI
     * documentation.
     */
    public static class JsonRpcNotificationVisualProfileJson extends
            JsonRpcNotification<List<NotificationItem<VisualProfileJson>>> {
    }

    /**
     * Table names arrive already lowercased by process, so these exact lowercase labels match.
     */
    @Override
    public void processNotify(BaseEvent apiEvent) {
        switch (apiEvent.getTable()) {
            case "aam_text_profile" -> visualProfileBaseProducer.processAamTextProfile(apiEvent,
                    visualProfileConsumer);
            case "aam_light_profile" -> visualProfileBaseProducer.processAamLightProfile(apiEvent,
                    visualProfileConsumer);
            case "aam_text_source" -> visualProfileBaseProducer.processAamTextSource(apiEvent,
                    visualProfileConsumer);
            case "aam_prop_category" -> visualProfileBaseProducer.processAamPropCategory(apiEvent,
                    visualProfileConsumer);
            default -> log.error("Unknown table");
        }
    }

    @Override
    public SecEPermission[] getPermissions() {
        return PERMISSIONS;
    }

    @Override
    public List<String> getTables() {
        return TABLES;
    }

    @Override
    public String getTopic() {
        return TOPIC;
    }

    /**
     * Items for the same profile id merge in the cache; data is never null here, because a reload
     * item with null data always sits alone and blocks further notify calls.
     */
    @Override
    protected boolean isSimilarEvent(NotificationItem<VisualProfileJson> ev1, NotificationItem<VisualProfileJson> ev2) {
        return ev1.getData().getId().equals(ev2.getData().getId());
    }

}
