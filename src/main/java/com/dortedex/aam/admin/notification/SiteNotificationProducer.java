/*
 * Publishes site changes on /topic/site to users holding AAM_SITE_READ, and handles only UPDATED
 * events. An aam_site event reloads the site by its id. An aam_prop event of SITE type reloads the
 * site whose id is the property's objectid. Either way, the full SiteJson from SiteService goes to
 * the inherited notify as UPDATED.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.api.json.SiteJson;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.service.SiteService;
import com.dortedex.aam.admin.util.NotificationUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean unless SiteNotificationProducer.allowed is set to false; a missing
 * property still creates it.
 */
@Component
@ConditionalOnProperty(prefix = "SiteNotificationProducer", name = "allowed", matchIfMissing = true)
@Slf4j
public class SiteNotificationProducer extends BaseProducer<SiteJson> {

    private static final String TOPIC = "/topic/site";
    private static final List<String> TABLES = List.of("aam_prop", "aam_site");

    private static final SecEPermission[] PERMISSIONS = {SecEPermission.AAM_SITE_READ};

    private final SiteService siteService;

    public SiteNotificationProducer(NotificationSender sender, SimpUserRegistry simpUserRegistry, SiteService siteService) {
        super(sender, simpUserRegistry);
        this.siteService = siteService;
    }

    /**
     * The body is empty; the method carries the annotation and parameter type Springwolf uses to
     * document this topic.
     */
    @AsyncPublisher(
            operation = @AsyncOperation(
                    channelName = "endpoint: /stomp/notifications topic: " + TOPIC,
                    description = "Web API websocket sending changed site data. Endpoint is on the wss://serverIP:443/stomp/notifications. Then you need to subscribe to the topic " + TOPIC +"."))
    public void documentThis(JsonRpcNotificationSite notification){;}

    protected static class JsonRpcNotificationSite extends JsonRpcNotification<List<NotificationItem<SiteJson>>> {
    }

    @Override
    public List<String> getTables() {
        return TABLES;
    }

    @Override
    public String getTopic() {
        return TOPIC;
    }

    @Override
    protected boolean isSimilarEvent(NotificationItem<SiteJson> ev1, NotificationItem<SiteJson> ev2) {
        // site events are never merged
        return false;
    }

    @Override
    public SecEPermission[] getPermissions() {
        return PERMISSIONS;
    }

    @Override
    public void processNotify(BaseEvent apiEvent) {
        // Events with any action other than UPDATED are ignored, so creating or deleting a site or
        // property never reaches this topic.
        if (apiEvent.getAction().equals(WsActionType.UPDATED)) {
            switch (apiEvent.getTable()) {
                case "aam_prop" -> processProp(apiEvent);
                case "aam_site" -> processSite(apiEvent);
                default -> log.error("Unknown table");
            }
        }
    }

    private void processSite(BaseEvent apiEvent) {
        AamSite aamSite = NotificationUtil.parseProperties(apiEvent, AamSite.class);
        // The site is fetched by the id parsed from the event, and a null result from SiteService
        // suppresses the notification.
        SiteJson siteJson = siteService.getSite(aamSite.getId());
        if (siteJson != null) {
            notify(siteJson, WsActionType.UPDATED);
        }
    }

    private void processProp(BaseEvent apiEvent) {
        AamProp prop = NotificationUtil.parseProperties(apiEvent, AamProp.class);
        if (apiEvent.getAction().equals(WsActionType.UPDATED)) {
            // Only SITE-type properties concern this topic; their objectid is passed on as the
            // site id. A null parse result skips the event.
            if (prop != null && prop.getNetspkEAamPropType().equals(NetspkEAamPropType.SITE)) {
                notifySite(prop.getObjectid(), WsActionType.UPDATED);
            }
        }
    }

    /**
     * Sends the SiteJson exactly as SiteService returns it, with the given action.
     */
    private void notifySite(int siteId, WsActionType type) {
        SiteJson siteJson = siteService.getSite(siteId);
        notify(siteJson, type);
    }
}
