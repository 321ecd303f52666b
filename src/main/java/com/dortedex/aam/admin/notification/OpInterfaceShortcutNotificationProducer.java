/*
 * Publishes operator-interface shortcut changes to a STOMP topic whenever rows in the zone,
 * zone-bind or zone-sink tables change. processNotify routes each database event by table to a
 * handler that parses the row and finds the affected zone. A handler notifies only when that zone
 * is of paging type and has no temporary record of zone type. Bind and sink changes always report
 * the zone as updated, while zone changes keep the event's own action. The private notify then
 * builds the payload, loading the full shortcut from OpInterfaceService except on removal.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.api.json.ZoneJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.ShortcutJson;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.orm.dao.AamTemporaryDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDaoImpl;
import com.dortedex.aam.admin.service.OpInterfaceService;
import com.dortedex.aam.admin.util.NotificationUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamTemporaryType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean unless the property OpInterfaceNotificationProducer.allowed is set to
 * false, because matchIfMissing makes an absent property count as enabled.
 */
@Slf4j
@Component
@ConditionalOnProperty(prefix = "OpInterfaceNotificationProducer", name = "allowed", matchIfMissing = true)
public class OpInterfaceShortcutNotificationProducer extends BaseProducer<ShortcutJson> {

  private static final String TOPIC = "/topic/opinterface/shortcut";

  /**
   * Database tables whose change events reach processNotify; each name has its own case in the
   * switch below.
   */
  private static final List<String> TABLES = List.of("aam_zone", "aam_zone_bind", "aam_zone_sink");

  /**
   * Permission a subscriber needs for this topic's notifications.
   */
  private static final SecEPermission[] PERMISSIONS = {SecEPermission.AAM_PAGING_READ};

  private final OpInterfaceService opInterfaceService;

  private final AamTemporaryDao aamTemporaryDao;

  private final AamZoneDaoImpl aamZoneDaoImpl;

  OpInterfaceShortcutNotificationProducer(NotificationSender notificationSender, SimpUserRegistry simpUserRegistry, OpInterfaceService opInterfaceService,
      AamTemporaryDao aamTemporaryDao, AamZoneDaoImpl aamZoneDaoImpl) {
    super(notificationSender, simpUserRegistry);
    this.opInterfaceService = opInterfaceService;
    this.aamTemporaryDao = aamTemporaryDao;
    this.aamZoneDaoImpl = aamZoneDaoImpl;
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
  protected boolean isSimilarEvent(NotificationItem<ShortcutJson> ev1, NotificationItem<ShortcutJson> ev2) {
    // Two queued items count as similar when their shortcut ids are equal, whatever their action
    // or other content.
    return ev1.getData().getId().equals(ev2.getData().getId());
  }

  /** Dispatches a database change event by the table it belongs to.
   *
   * @param apiEvent database APIEvent
   */
  @Override
  public void processNotify(BaseEvent apiEvent) {
    // Any table not in TABLES only logs an error and sends nothing.
    switch (apiEvent.getTable()) {
      case "aam_zone":
        notifyZone(apiEvent);
        break;
      case "aam_zone_bind":
        notifyZoneBind(apiEvent);
        break;
      case "aam_zone_sink":
        notifyZoneSink(apiEvent);
        break;
      default:
        log.error("Unknown table");
        break;
    }
  }

  private void notifyZoneBind(BaseEvent apiEvent) {
    AamZoneBind zoneBind = NotificationUtil.parseProperties(apiEvent, AamZoneBind.class);
    if (zoneBind != null) {
      // A bind row carries only the zone id, so the zone is loaded to learn its type before
      // deciding whether to notify.
      Optional<ZoneJson> aamZoneOptional = aamZoneDaoImpl.findById(zoneBind.getZoneid());
      // A paging zone with an entry of the ZONE temporary type is skipped, so no shortcut
      // notification goes out for it.
      if (aamZoneOptional.isPresent()
          && aamZoneOptional.get().getType().equals(NetspkEAamZoneType.PAGING)
          && aamTemporaryDao.findByObjectIdAndTypes(aamZoneOptional.get().getId(), List.of(NetspkEAamTemporaryType.ZONE.getCode())).isEmpty()) {
        // Adding or removing a bind changes the zone's content but not the zone itself, so the
        // action is always UPDATED.
        notify(aamZoneOptional.get().getId(), WsActionType.UPDATED);
      }
    }
  }

  private void notifyZoneSink(BaseEvent apiEvent) {
    AamZoneSink zoneSink = NotificationUtil.parseProperties(apiEvent, AamZoneSink.class);
    if (zoneSink != null) {
      // Same lookup as for binds: the sink row gives only the zone id, and an unknown zone id
      // leaves the Optional empty so nothing is sent.
      Optional<ZoneJson> aamZoneOptional = aamZoneDaoImpl.findById(zoneSink.getZoneid());
      if (aamZoneOptional.isPresent()
          && aamZoneOptional.get().getType().equals(NetspkEAamZoneType.PAGING)
          && aamTemporaryDao.findByObjectIdAndTypes(aamZoneOptional.get().getId(), List.of(NetspkEAamTemporaryType.ZONE.getCode())).isEmpty()) {
        notify(aamZoneOptional.get().getId(), WsActionType.UPDATED);
      }
    }
  }

  private void notifyZone(BaseEvent apiEvent) {
    AamZone zone = NotificationUtil.parseProperties(apiEvent, AamZone.class);
    // The zone's type and id come straight from the event row, with no database lookup, so a
    // deleted zone can still be checked and reported.
    if (zone != null
        && zone.getTypeEnum().equals(NetspkEAamZoneType.PAGING)
        && aamTemporaryDao.findByObjectIdAndTypes(zone.getId(), List.of(NetspkEAamTemporaryType.ZONE.getCode())).isEmpty()) {
      // The event's action is passed on unchanged, so deleting a paging zone sends REMOVED for its
      // id.
      notify(zone.getId(), apiEvent.getAction());
    }
  }

  private void notify(Integer id, WsActionType action) {
    // On removal the shortcut can no longer be loaded, so the payload carries only the id; every
    // other action sends the current shortcut from the service.
    if (action.equals(WsActionType.REMOVED)) {
      var data = new ShortcutJson();
      data.setId(id);
      notify(data, action);
    } else {
      notify(opInterfaceService.getShortcut(id), action);
    }
  }

  /**
   * Exists only to describe this topic and payload in the AsyncAPI documentation; the body is
   * empty and does nothing when called.
   */
  @AsyncPublisher(operation = @AsyncOperation(
      channelName = "endpoint: /stomp/notifications topic: " + TOPIC,
      description = "Web API websocket sending changed operator interface data. " +
          "Endpoint is on the wss://serverIP:443/stomp/notifications. " +
          "Then you need to subscribe to the topic " + TOPIC + "."))
  public void documentThis(JsonRpcNotificationShortcut notification) {}

  /**
   * Gives the documented payload a concrete type: a JSON-RPC notification holding a list of
   * shortcut notification items.
   */
  protected static class JsonRpcNotificationShortcut extends JsonRpcNotification<List<NotificationItem<ShortcutJson>>> {}

}
