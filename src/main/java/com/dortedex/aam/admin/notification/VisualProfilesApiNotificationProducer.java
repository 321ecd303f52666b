/*
 * Publishes the same visual profile changes as the web-socket producer, but for API clients. It
 * uses the topic /topic/visualProfiles, documents the /api/v1.2/notifications endpoint and
 * declares AAM_MUTE_API as its permission. It routes the same four tables to the same shared
 * VisualProfileBaseProducer handlers. Because it extends the base producer separately, it keeps
 * its own queue, cache and flush schedule. It is switched off only by setting
 * VisualProfilesNotificationProducer.allowed to false.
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
 * Producer for API WS notification about list of visual profiles
 *
 */
@Component
@Slf4j
@ConditionalOnProperty(prefix = "VisualProfilesNotificationProducer", name = "allowed", matchIfMissing = true)
public class VisualProfilesApiNotificationProducer extends BaseProducer<VisualProfileJson> {

    /**
     * Camel-case topic that clients must subscribe to exactly; it also names this producer's
     * scheduler thread.
     */
    private static final String TOPIC = "/topic/visualProfiles";
    /**
     * Must stay in step with the cases in processNotify, since an unlisted table falls through to
     * the error log.
     */
    private static final List<String> TABLES = List.of("aam_text_profile",
            "aam_light_profile",
            "aam_text_source",
            "aam_prop_category");

    /**
     * Permission returned by getPermissions, as one shared array instance.
     */
    private static final SecEPermission[] PERMISSIONS = new SecEPermission[]{
            SecEPermission.AAM_MUTE_API
    };

    private final VisualProfileBaseProducer visualProfileBaseProducer;

    public VisualProfilesApiNotificationProducer(NotificationSender sender,
                                                 SimpUserRegistry simpUserRegistry,
                                                 VisualProfileBaseProducer visualProfileBaseProducer) {
        super(sender, simpUserRegistry);
        this.visualProfileBaseProducer = visualProfileBaseProducer;
    }

    /**
     * Routes each result of the shared handlers into this producer's own cache via notify with
     * reloadNeeded false.
     */
    private final BiConsumer<VisualProfileJson, WsActionType> visualProfileApiConsumer =
            this::notify;

    /**
     * Documentation-only publisher: the method does nothing, and the annotation describes the API
     * channel and its topic for Springwolf.
     */
    @AsyncPublisher(operation = @AsyncOperation(
            channelName = "endpoint: /api/v1.2/notifications topic: " + TOPIC,
            description = "Web API websocket sending changed visual profiles data." +
                          " Endpoint is on the wss://serverIP:443/api/v1.2/notifications." +
                          " Then you need to subscribe to the topic "+ TOPIC +"."
    ))
    public void documentThis(JsonRpcNotificationVisualProfilesJson notification){
    }

    /**
     * Named subtype giving AsyncAPI a concrete payload class for the batched notification list.
     */
    public static class JsonRpcNotificationVisualProfilesJson extends
            JsonRpcNotification<List<NotificationItem<VisualProfileJson>>> {
    }

    /**
     * Dispatch by lowercased table name; the handlers are shared with the other visual profile
     * producer, and only the callback differs.
     */
    @Override
    public void processNotify(BaseEvent apiEvent) {
        switch (apiEvent.getTable()) {
            case "aam_text_profile" -> visualProfileBaseProducer.processAamTextProfile(apiEvent,
                    visualProfileApiConsumer);
            case "aam_light_profile" -> visualProfileBaseProducer.processAamLightProfile(apiEvent,
                    visualProfileApiConsumer);
            case "aam_text_source" -> visualProfileBaseProducer.processAamTextSource(apiEvent,
                    visualProfileApiConsumer);
            case "aam_prop_category" -> visualProfileBaseProducer.processAamPropCategory(apiEvent,
                    visualProfileApiConsumer);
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
     * Notifications merge in the cache when they refer to the same profile id.
     */
    @Override
    protected boolean isSimilarEvent(NotificationItem<VisualProfileJson> ev1, NotificationItem<VisualProfileJson> ev2) {
        return ev1.getData().getId().equals(ev2.getData().getId());
    }

}
