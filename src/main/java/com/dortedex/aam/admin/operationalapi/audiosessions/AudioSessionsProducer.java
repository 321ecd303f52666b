/*
 * Turns database change events on zones, property-source bindings, sessions and sink statistics
 * into audio session status notifications, limited to paging and web audio session zones.
 * processNotify dispatches each event by table name. Each handler rebuilds an AudioSessionStatus
 * per affected zone through AudioSessionsService, adds a priority and connection type, and passes
 * it to sendStatus. sendStatus fills defaults and checks a per-zone cache shared by all handlers,
 * so a notification goes out only when a zone's status differs from the last one sent. The cache
 * is guarded by the instance monitor, and resetCache empties it so the next status for each zone
 * is sent again.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamSession;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamRtpSourceDao;
import com.dortedex.aam.admin.orm.dao.AamSessionDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.util.NotificationUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/*
 * Producer component of websocket messages for audio sessions.
 * WebSocket endpoint is on the wss://serverIP:443/api/v1.2/notifications
 * Then you need to subscribe to the topic /topic/audiosessions
 */
@Slf4j
@Component
@ConditionalOnProperty(prefix = "AudioSessionsProducer", name = "allowed", matchIfMissing = true)
public class AudioSessionsProducer extends BaseProducer<AudioSessionStatus> {
  /**
   * Tables whose change events this producer handles. They must match the cases in processNotify,
   * otherwise the event only reaches the unknown-table log.
   */
  private static final List<String> TABLES = List.of("aam_zone", "aam_prop_source", "aam_session", "aam_dev_sink_stat");
  private static final String TOPIC = "/topic/audiosessions";
  /**
   * Permission list reported through getPermissions; it holds the single entry AAM_MUTE_API.
   */
  private static final SecEPermission[] PERMISSIONS = new SecEPermission[]{SecEPermission.AAM_MUTE_API};

  /**
   * Zone types treated as audio sessions. Every handler ignores zones of any other type, either
   * directly or through processZoneList.
   */
  private static final List<NetspkEAamZoneType> SESSION_TYPES = Arrays.asList(NetspkEAamZoneType.PAGING, NetspkEAamZoneType.WEB_AUDIO_SESSION);

  private final AudioSessionsService audioSessionsService;

  private final AamZoneDao aamZoneDao;
  private final AamSessionDao aamSessionDao;
  private final AamDevSinkDao aamDevSinkDao;
  private final AamPropSourceDao aamPropSourceDao;
  private final AamPropDao aamPropDao;
  private final AamDevSourceDao aamDevSourceDao;
  private final AamRtpSourceDao aamRtpSourceDao;

  /**
   * Last status sent per zone id string. It is a plain HashMap, so every access happens inside a
   * synchronized block or a synchronized method.
   */
  private final HashMap<String, AudioSessionStatus> statusCache;

  public AudioSessionsProducer(NotificationSender notificationSender, //
      SimpUserRegistry simpUserRegistry, //
      AudioSessionsService audioSessionsService, //
      AamZoneDao aamZoneDao, //
      AamSessionDao aamSessionDao, //
      AamDevSinkDao aamDevSinkDao, //
      AamPropSourceDao aamPropSourceDao, //
      AamPropDao aamPropDao, //
      AamDevSourceDao aamDevSourceDao, //
      AamRtpSourceDao aamRtpSourceDao) {
    super(notificationSender, simpUserRegistry);
    this.audioSessionsService = audioSessionsService;
    this.aamZoneDao = aamZoneDao;
    this.aamSessionDao = aamSessionDao;
    this.aamDevSinkDao = aamDevSinkDao;
    this.aamPropSourceDao = aamPropSourceDao;
    this.aamPropDao = aamPropDao;
    this.aamDevSourceDao = aamDevSourceDao;
    this.aamRtpSourceDao = aamRtpSourceDao;
    this.statusCache = new HashMap<>();
  }

  /**
   * No-op method that only carries the AsyncAPI description of the published message type; nothing
   * in this class calls it.
   */
  @AsyncPublisher(operation = @AsyncOperation(channelName = "endpoint: /api/v1.2/notifications topic: /topic/audiosessions", //
      description = "Operational API websocket sending changed audioSessions status data. " //
          + "Endpoint is on the wss://serverIP:443/api/v1.2/notifications. " //
          + "Then you need to subscribe to the topic /topic/audiosessions."))
  public void documentThis(JsonRpcNotificationAudioSession notification) {
    // Only for documentation
  }

  /**
   * Empty subclass that fixes the generic payload type to a list of status items so the
   * documentation can describe it.
   */
  protected static class JsonRpcNotificationAudioSession extends JsonRpcNotification<List<NotificationItem<AudioSessionStatus>>> {
  }

  @Override
  public void processNotify(BaseEvent apiEvent) {
    // Dispatches on the event's table name; an unrecognised name is only logged and nothing is
    // sent.
    switch (apiEvent.getTable()) {
    case "aam_zone" -> processZone(apiEvent);
    case "aam_prop_source" -> processPropSource(apiEvent);
    case "aam_session" -> processSession(apiEvent);
    case "aam_dev_sink_stat" -> processSinkStat(apiEvent);
    default -> log.error("Unknown table");
    }
  }

  @Override
  public List<String> getTables() {
    return TABLES;
  }

  @Override
  public SecEPermission[] getPermissions() {
    return PERMISSIONS;
  }

  @Override
  protected boolean isSimilarEvent(NotificationItem<AudioSessionStatus> ev1, NotificationItem<AudioSessionStatus> ev2) {
    // Two items count as similar when their status ids are equal, however much their other fields
    // differ.
    return ev1.getData().getId().equals(ev2.getData().getId());
  }

  @Override
  public String getTopic() {
    return TOPIC;
  }

  private void sendStatus(AudioSessionStatus status, WsActionType action) {
    // Defaults are filled before the cache comparison, so a status with null fields compares equal
    // to one already sent with defaults.
    fillDefaults(status);

    boolean send = false;
    // The lookup and update of the cache are atomic, but notify runs after the lock is released,
    // so sending does not hold the monitor.
    synchronized (this) {
      AudioSessionStatus old = statusCache.get(status.getId());
      if (old == null || !old.equals(status)) {
        // The new is not in cache or is different than cache. Add or update it and send notifications.
        statusCache.put(status.getId(), status);
        send = true;
      }
    }
    if (send) {
      notify(status, action);
    }
  }

  /**
   * Empties the cache so the next status computed for any zone is sent even if it is unchanged.
   */
  public synchronized void resetCache() {
    statusCache.clear();
  }

  /**
   * Builds and sends a status for each listed zone id that exists and is a session type, skipping
   * repeats. For input [5, 5, 9] where zone 9 has another type, only one status for zone 5 is
   * produced. A null list sends nothing.
   */
  private void processZoneList(List<Integer> list, WsActionType action) {
    HashSet<Integer> set = new HashSet<>();
    if (list == null) {
      return;
    }
    for (Integer item : list) {
      AamZone zone = aamZoneDao.getAamZone(item);
      if (zone == null || !SESSION_TYPES.contains(zone.getTypeEnum()) || set.contains(item)) {
        continue;
      }
      set.add(item);

      AudioSessionStatus status = new AudioSessionStatus();
      audioSessionsService.getAudioSessionStatus(zone, status);
      // On REMOVED, prio and type stay null, so fillDefaults sets them to LOW and HTTP.
      if (action != WsActionType.REMOVED) {
        status.setPrio(SourcePriorityGroup.getById(zone.getApipriority()).toString());
        setType(status, zone);
      }
      // The event action only decides whether priority and type are filled; the notification
      // itself is always UPDATED.
      sendStatus(status, WsActionType.UPDATED);
    }
  }
  
  // processZone get event from aam_zone table and put it to cache/caches or sends to client.
  private void processZone(BaseEvent apiEvent) {
    AamZone zone = NotificationUtil.parseProperties(apiEvent, AamZone.class);
    if (zone == null || !SESSION_TYPES.contains(zone.getTypeEnum())) {
      return;
    }
    // Only additions and removals of zones are reported; other zone actions end here.
    if (apiEvent.getAction() != WsActionType.ADDED && apiEvent.getAction() != WsActionType.REMOVED) {
      return;
    }
    // The id is overwritten with the event's primary key before it becomes the status id.
    zone.setId(apiEvent.getPrimaryKey());

    AudioSessionStatus status = new AudioSessionStatus();
    status.setId(zone.getId().toString());

    // A removed zone is sent with only its id, and the rest is filled by fillDefaults.
    if (apiEvent.getAction() != WsActionType.REMOVED) {
      audioSessionsService.getAudioSessionStatus(zone, status);
      status.setPrio(SourcePriorityGroup.getById(zone.getApipriority()).toString());
      setType(status, zone);
    }

    // Sent before the cache removal below, because sendStatus stores the removal status first.
    // Dropping it afterwards means a zone re-added with the same id has no cache entry to match
    // and is always sent.
    sendStatus(status, apiEvent.getAction());

    synchronized (this) {
      // Remove zone from status cache
      if (apiEvent.getAction() == WsActionType.REMOVED) {
        statusCache.remove(status.getId());
      }
    }
  }

  // fillDefaults replaces null items by default values.
  private static void fillDefaults(AudioSessionStatus status) {
    // Each default applies only to a null field. A removed zone carrying only an id ends up as
    // notPlaying, with the fixed start timestamp, empty device lists, LOW and HTTP.
    if (status.getStatus() == null) {
      status.setStatus(AudioSessionStatus.AudioSessionEStatus.notPlaying.toString());
    }
    if (status.getPlaybackStarted() == null) {
      status.setPlaybackStarted("1601-01-01 00:00:00+0100");
    }
    if (status.getAvailableDevices() == null) {
      status.setAvailableDevices(List.of());
    }
    if (status.getUnavailableDevices() == null) {
      status.setUnavailableDevices(List.of());
    }
    if (status.getPrio() == null) {
      status.setPrio("LOW");
    }
    if (status.getType() == null) {
      status.setType("HTTP");
    }
  }

  // processPropSource handles events from aam_prop_source table.
  private void processPropSource(BaseEvent apiEvent) {
    AamZoneBind bind = NotificationUtil.parseProperties(apiEvent, AamZoneBind.class);
    // A binding event without a zone id cannot be mapped to a session and is dropped.
    if (bind == null || bind.getZoneid() == null) {
      return;
    }
    AudioSessionStatus status = new AudioSessionStatus();
    status.setId(bind.getZoneid().toString());

    Optional<AamZone> zone = aamZoneDao.getAamZoneOpt(bind.getZoneid());
    if (zone.isEmpty() || !SESSION_TYPES.contains(zone.get().getTypeEnum())) {
      return;
    }

    audioSessionsService.getAudioSessionStatus(zone.get(), status);
    // On REMOVED, priority and type are left to fillDefaults. The notification is still UPDATED
    // because the zone was found and still exists.
    if (apiEvent.getAction() != WsActionType.REMOVED) {
      status.setPrio(SourcePriorityGroup.getById(zone.get().getApipriority()).toString());
      setType(status, zone.get());
    }

    sendStatus(status, WsActionType.UPDATED);
  }

  // processSession handles events from aam_session table.
  // As an input is a session and a zone is a part of it, so "aam_session" is translated to "aam_zone".
  private void processSession(BaseEvent apiEvent) {
    AamSession session = NotificationUtil.parseProperties(apiEvent, AamSession.class);
    if (session == null) {
      return;
    }
    // Resolves the zones tied to the session's property and source ids; each one is then re-sent
    // through processZoneList.
    List<Integer> list = aamSessionDao.getSessionsZones(session.getPropid(), session.getSourceid());
    processZoneList(list, apiEvent.getAction());
  }

  // processSinkStat translate an event from aam_dev_sink_stat table to aam_zone table
  // because aam_dev_sink_stat is joined to aam_zone.
  private void processSinkStat(BaseEvent apiEvent) {
    AamZoneSink sink = NotificationUtil.parseProperties(apiEvent, AamZoneSink.class);
    if (sink == null || sink.getSinkid() == null) {
      return;
    }
    // A single sink change fans out to every zone the DAO returns for that sink.
    List<Integer> list = aamDevSinkDao.getZonesBySink(sink.getSinkid());
    processZoneList(list, apiEvent.getAction());
  }

  /**
   * Checks run in the order RTP, SIP, two-way, so a zone matching several is reported with the
   * first match. HTTP is the fallback when none match.
   */
  private void setType(AudioSessionStatus status, AamZone zone) {
    if (AudioSessionUtil.isRTPSession(aamPropSourceDao, aamRtpSourceDao, zone)) {
      status.setType("RTP");
    } else if (AudioSessionUtil.isSIPSession(aamPropSourceDao, zone)) {
      status.setType("SIP");
    } else if (AudioSessionUtil.isTwoWaySession(aamPropDao, aamPropSourceDao, aamDevSourceDao, zone)) {
      status.setType("WS");
    } else {
      status.setType("HTTP");
    }
  }
}
