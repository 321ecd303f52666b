/*
 * Sends library-source notifications for playlist sources only, reusing the source producer's
 * handling and topic mechanics under its own topic. processNotify lets a dev-source event through
 * to the superclass only when the parsed source has the PLAYLIST type. It also listens to
 * playlist-item rows and maps each one back to its playlist source, which it reports as updated.
 * Events for any other table in the inherited list are ignored here.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.api.json.SourceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamPlaylistItem;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.service.SourceService;
import com.dortedex.aam.admin.util.NotificationUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean unless PlaylistNotificationProducer.allowed is set to false; an absent
 * property counts as enabled.
 */
@Slf4j
@Component
@ConditionalOnProperty(prefix = "PlaylistNotificationProducer", name = "allowed", matchIfMissing = true)
public class PlaylistNotificationProducer extends SourceNotificationProducer {

  private static final String TOPIC = "/topic/playlist";

  /**
   * Finds the playlist source that owns a changed playlist item.
   */
  private final AamDevSourceDao aamDevSourceDao;

  public PlaylistNotificationProducer(NotificationSender sender, SimpUserRegistry simpUserRegistry, SourceService sourceService,
      AamCategoryDao aamCategoryDao, AamDevSourceDao aamDevSourceDao) {
    super(sender, simpUserRegistry, sourceService, aamCategoryDao);
    this.aamDevSourceDao = aamDevSourceDao;
  }

  @Override
  public List<String> getTables() {
    // The inherited table list is copied into a new list, so adding the item table leaves the
    // superclass's list untouched.
    List<String> tables = new ArrayList<>(super.getTables());
    tables.add("aam_playlist_item");
    return tables;
  }

  @AsyncPublisher(operation = @AsyncOperation(
      channelName = "endpoint: /stomp/notifications topic: " + TOPIC,
      description = "Web API websocket sending changed library data. " +
          "Endpoint is on the wss://serverIP:443/stomp/notifications. " +
          "Then you need to subscribe to the topic " + TOPIC + "."))
  public void documentThis(JsonRpcNotificationPlaylist notification) {}

  /**
   * Concrete payload type for the AsyncAPI description: a JSON-RPC notification with a list of
   * source notification items.
   */
  protected static class JsonRpcNotificationPlaylist extends JsonRpcNotification<List<NotificationItem<SourceJson>>> {}

  @Override
  public void processNotify(BaseEvent apiEvent) {
    if (apiEvent.getTable().equals("aam_dev_source")) {
      AamDevSource aamDevSource = NotificationUtil.parseProperties(apiEvent, AamDevSource.class);
      // A dev-source row of any other type, or one that fails to parse, is dropped before reaching
      // the superclass.
      if (aamDevSource != null && NetspkEAamSourceType.PLAYLIST.equals(aamDevSource.getTypeEnum())) {
        super.processNotify(apiEvent);
      }
    } else if (apiEvent.getTable().equals("aam_playlist_item")) {
      AamPlaylistItem playlistItem = NotificationUtil.parseProperties(apiEvent, AamPlaylistItem.class);
      if (playlistItem != null) {
        // An added, changed or removed item changes its playlist source, which is sent as updated.
        // When a session stops, its playlist source is deleted before the items; their events then
        // find no source and send nothing.
        List<AamDevSource> playlistSources = aamDevSourceDao.findByPropIdAndType(playlistItem.getPlaylistid(), NetspkEAamSourceType.PLAYLIST);
        // When several sources match the playlist id, only the first is reported.
        if (!playlistSources.isEmpty()) {
          SourceJson data = sourceService.getSource(playlistSources.getFirst().getId());
          notify(data, WsActionType.UPDATED);
        }
      }
    }
  }

  @Override
  public String getTopic() {
    return TOPIC;
  }

}
