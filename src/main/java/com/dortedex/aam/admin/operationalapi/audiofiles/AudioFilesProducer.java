/*
 * Turns change events on the aam_library_item table into audio file notifications on
 * /topic/audiofiles for users holding the AAM_MUTE_API permission. processNotify parses the event
 * into an AamLibraryItem, converts it with AudioFilesService.file2Json and passes the result and
 * an action to the inherited notify. Items whose filesystem result status is PATH_NOT_FOUND are
 * sent as REMOVED whatever the event's own action was. getTables, getTopic and getPermissions give
 * the base class the table, topic and permission it works with. isSimilarEvent tells the base
 * class that two items with equal ids are similar.
 */
package com.dortedex.aam.admin.operationalapi.audiofiles;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.enums.AamFsResultStatus;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.util.AamResultStatusUtil;
import com.dortedex.aam.admin.util.NotificationUtil;

import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/**
 * Operational api notification producer helper class for {@link AudioFiles} data.
 */
@Slf4j
@Component
@ConditionalOnProperty(prefix = "AudioFilesProducer", name = "allowed", matchIfMissing = true)
public class AudioFilesProducer extends BaseProducer<AudioFiles> {

    private final static List<String> TABLES = List.of("aam_library_item");
    private final static String TOPIC = "/topic/audiofiles";
    private final static SecEPermission[] PERMISSIONS = new SecEPermission[]{
            SecEPermission.AAM_MUTE_API
    };

    final AudioFilesService audioFilesService;

    /**
     * Only the service is kept here; the sender and user registry are handed to the base class.
     */
    AudioFilesProducer(NotificationSender notificationSender,
              SimpUserRegistry simpUserRegistry,
              AudioFilesService audioFilesService) {
        super(notificationSender, simpUserRegistry);
        this.audioFilesService = audioFilesService;
    }

    @AsyncPublisher(
            operation = @AsyncOperation(
                    channelName = "endpoint: /api/v1.2/notifications topic: /topic/audiofiles",
                    description = "Operational API websocket sending changed audioFiles data. Endpoint is on the wss://serverIP:443/api/v1.2/notifications. Then you need to subscribe to the topic /topic/audiofiles."
            )
    )
    @SuppressWarnings({"unused"})
    public void documentThis(JsonRpcNotificationAudioFiles notification) {
        // no functionality
        // example is used for generating json async api
    }

    /**
     * Exists only so the generated AsyncAPI schema shows a list of NotificationItem of AudioFiles
     * as the payload.
     */
    protected static class JsonRpcNotificationAudioFiles
            extends JsonRpcNotification<List<NotificationItem<AudioFiles>>> {
    }


    @Override
    public void processNotify(BaseEvent apiEvent) {
        // A null result means the event had no usable properties, so nothing is sent.
        AamLibraryItem item = NotificationUtil.parseProperties(apiEvent, AamLibraryItem.class);
        if (item == null) {
            return;
        }
        AudioFiles audioFile = new AudioFiles();
        // file2Json reads the id from the item, so setting the event's primary key first makes the
        // notification carry the key of the changed row.
        item.setId(apiEvent.getPrimaryKey());
        // A null library map makes file2Json load this item's library through the DAO.
        audioFilesService.file2Json(audioFile, null, item);
        WsActionType action = apiEvent.getAction();
        // Example: an update event for a file whose path has disappeared is sent as REMOVED. This
        // matches the service, which leaves such items out of listings.
        if (AamResultStatusUtil.getResultStatus(item.getResult_type(), item.getResult_id())
                .equals(AamFsResultStatus.PATH_NOT_FOUND)) {
            action = WsActionType.REMOVED;
        }

        notify(audioFile, action);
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
    public SecEPermission[] getPermissions() {
        return PERMISSIONS;
    }

    @Override
    protected boolean isSimilarEvent(NotificationItem<AudioFiles> ev1, NotificationItem<AudioFiles> ev2) {
        // Compares the string ids set by file2Json, so two pending notifications for the same file
        // count as similar whatever their actions are.
        return ev1.getData().getId().equals(ev2.getData().getId());
    }
}
