/*
 * Publishes changes to aam_dev_source rows on /topic/source for users holding AAM_SOURCE_READ.
 * Each event is answered with the current SourceJson from SourceService, looked up by the event's
 * primary key. When the source no longer exists, a partial object is assembled from the event's
 * own properties instead. The event's action is forwarded unchanged to the inherited notify.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.api.json.SourceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.service.SourceService;
import com.dortedex.aam.admin.util.NotificationUtil;

import cz.nn.netspeaker.common.gen.enums.SecEPermission;
import cz.nn.nnmapper.exception.NoRecordException;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(prefix = "SourceNotificationProducer", name = "allowed", matchIfMissing = true)
@Slf4j
public class SourceNotificationProducer extends BaseProducer<SourceJson> {

    public final SourceService sourceService;
    private final AamCategoryDao aamCategoryDao;

    public SourceNotificationProducer(NotificationSender sender, SimpUserRegistry simpUserRegistry, SourceService sourceService, AamCategoryDao aamCategoryDao) {
        super(sender, simpUserRegistry);
        this.sourceService = sourceService;
        this.aamCategoryDao = aamCategoryDao;
    }

    @AsyncPublisher(
            operation = @AsyncOperation(
                    channelName = "endpoint: /stomp/notifications topic: /topic/source",
                    description = "Web API websocket sending changed source data. Endpoint is on the wss://serverIP:443/stomp/notifications. Then you need to subscribe to the topic /topic/source."))
    public void documentThis(JsonRpcNotificationSource notification){;}

    protected static class JsonRpcNotificationSource extends JsonRpcNotification<List<NotificationItem<SourceJson>>> {

    }

    /**
     * The table list, topic and permissions are built on each call rather than held in constants.
     */
    @Override
    public List<String> getTables() {
        return List.of("aam_dev_source");
    }

    @Override
    public String getTopic() {
        return "/topic/source";
    }

    @Override
    public SecEPermission[] getPermissions() {
        return new SecEPermission[]{SecEPermission.AAM_SOURCE_READ};
    }

    @Override
    protected boolean isSimilarEvent(NotificationItem<SourceJson> ev1, NotificationItem<SourceJson> ev2) {
        // Items are matched by source id, which is set on both the full object and the partial
        // one.
        return ev1.getData().getId().equals(ev2.getData().getId());
    }

    @Override
    public void processNotify(BaseEvent apiEvent) {
        // Starts as an empty object, so if the source is missing and the event's properties do not
        // parse, an empty SourceJson is still sent.
        SourceJson data = new SourceJson();
        try {
            data = sourceService.getSource(apiEvent.getPrimaryKey());
        } catch (NoRecordException exception) {
            AamDevSource aamDevSource = NotificationUtil.parseProperties(apiEvent, AamDevSource.class);
            if (aamDevSource != null) {
                data.setId(aamDevSource.getId());
                data.setSourceType(aamDevSource.getTypeEnum());
                try {
                    // If the category row is also gone, the object is sent without a category.
                    AamCategory aamCategory = aamCategoryDao.getById(aamDevSource.getCategoryid().longValue());
                    data.setCategory(aamCategory.getTypeEnum());
                } catch (NoRecordException e) {
                    // category has been deleted
                }
            }
        }
        // Every path reaches this call, so each event leads to exactly one notify call.
        notify(data, apiEvent.getAction());
    }
}
