/*
 * Filters source-change events so that only paging-related sources reach the shared source
 * notification handling, which publishes on /topic/paging. processNotify reads the event
 * properties into an AamDevSource and passes the event to the superclass only when its type is
 * PAGING, PAGING_2WAY or RTP; every other event is dropped here. The bean is registered unless the
 * property PagingNotificationProducer.allowed switches it off, because a missing property still
 * matches. documentThis and the nested notification type only describe the message shape for
 * AsyncAPI generation.
 */
package com.dortedex.aam.admin.notification.data;

import com.dortedex.aam.admin.api.json.SourceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.notification.SourceNotificationProducer;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.service.SourceService;
import com.dortedex.aam.admin.util.NotificationUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/**
 * Configuration api notification producer helper class
 * for {@link SourceJson} paging.
 */
@Slf4j
@Component
@ConditionalOnProperty(prefix = "PagingNotificationProducer", name = "allowed", matchIfMissing = true)
public class PagingNotificationProducer extends SourceNotificationProducer {

    /**
     * All four dependencies go straight to the superclass; this class keeps no state of its own.
     */
    public PagingNotificationProducer(NotificationSender notificationSender,
                                      SimpUserRegistry simpUserRegistry,
                                      SourceService sourceService,
                                      AamCategoryDao aamCategoryDao) {
        super(notificationSender, simpUserRegistry, sourceService, aamCategoryDao);
    }

    @AsyncPublisher(
            operation = @AsyncOperation(
                    channelName = "endpoint: /stomp/notifications topic: /topic/paging",
                    description = "Web API websocket sending changed paging configuration data. Endpoint is on the wss://serverIP:443/stomp/notifications. Then you need to subscribe to the topic /topic/paging."
            )
    )
    @SuppressWarnings({"unused"})
    public void documentThis(JsonRpcNotificationPaging notification) {
        // no functionality
        // example is used for generating json async api
    }

    /**
     * Fixes the generic payload as a list of NotificationItem of SourceJson, so the generated
     * schema shows the concrete message body; the class has no members.
     */
    protected static class JsonRpcNotificationPaging
            extends JsonRpcNotification<List<NotificationItem<SourceJson>>> {
    }

    @Override
    public String getTopic() {
        // Clients subscribe to this value, so it has to match the topic named in the
        // AsyncPublisher description above.
        return "/topic/paging";
    }

    @Override
    public void processNotify(BaseEvent apiEvent) {
        // A null result means the event carried no usable source properties, and the check below
        // drops the event.
        AamDevSource aamDevSource = NotificationUtil.parseProperties(apiEvent, AamDevSource.class);
        // Example: an event for a PLAYLIST source fails this check and sends nothing on this
        // topic, while a PAGING_2WAY source passes it.
        if (aamDevSource != null && List.of(NetspkEAamSourceType.PAGING,
                NetspkEAamSourceType.PAGING_2WAY,
                NetspkEAamSourceType.RTP).contains(aamDevSource.getTypeEnum())) {
            // Delegation happens only after the type filter, so the inherited handling sees
            // paging-type sources only.
            super.processNotify(apiEvent);
        }
    }
}
