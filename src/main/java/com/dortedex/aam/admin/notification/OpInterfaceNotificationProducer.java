/*
 * Filters changes to temporary objects, sessions and device sources down to those that affect
 * operator-interface paging. For users with paging read permission, it publishes the current busy
 * sinks and zones on /topic/opinterface. processNotify parses the event's row per table, returns
 * early for rows that do not qualify and records a temporary zone id when one applies. It then
 * asks the operator-interface service for web sources and sends the busy sets, tagged with the
 * source table, through the base class's notify. When a user's websocket closes, cleanup is handed
 * to ProducerUtil with the user, session and maintenance DAOs and the user management service.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.OpInterfaceWrapJson;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamSession;
import com.dortedex.aam.admin.db.model.sub.AamTemporary;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.notification.data.OpInterfaceWsData;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamMaintenanceDao;
import com.dortedex.aam.admin.orm.dao.AamSessionDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.service.OpInterfaceService;
import com.dortedex.aam.admin.service.usermanagement.UserManagementService;
import com.dortedex.aam.admin.util.NotificationUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTemporaryType;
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
 * false; a missing property counts as allowed.
 */
@Slf4j
@Component
@ConditionalOnProperty(prefix = "OpInterfaceNotificationProducer", name = "allowed", matchIfMissing = true)
public class OpInterfaceNotificationProducer extends BaseProducer<OpInterfaceWsData> {

  private static final String TOPIC = "/topic/opinterface";
  private static final List<String> TABLES =
      List.of("aam_temporary", "aam_session", "aam_dev_source");
  private static final SecEPermission[] PERMISSIONS = {SecEPermission.AAM_PAGING_READ};

  private final AamDevSourceDao aamDevSourceDao;
  private final OpInterfaceService opInterfaceService;
  private final AamUserDao aamUserDao;
  private final UserManagementService userManagementService;
  private final AamSessionDao aamSessionDao;
  private final AamMaintenanceDao aamMaintenanceDao;

  OpInterfaceNotificationProducer(
      NotificationSender notificationSender,
      SimpUserRegistry simpUserRegistry,
      OpInterfaceService opInterfaceService,
      AamDevSourceDao aamDevSourceDao,
      AamUserDao aamUserDao,
      UserManagementService userManagementService,
      AamSessionDao aamSessionDao,
      AamMaintenanceDao aamMaintenanceDao) {
    super(notificationSender, simpUserRegistry);
    this.opInterfaceService = opInterfaceService;
    this.aamDevSourceDao = aamDevSourceDao;
    this.aamUserDao = aamUserDao;
    this.userManagementService = userManagementService;
    this.aamSessionDao = aamSessionDao;
    this.aamMaintenanceDao = aamMaintenanceDao;
  }

  /**
   * Has no body: the annotation and the parameter type only feed the generated AsyncAPI
   * description of this topic and its payload.
   */
  @AsyncPublisher(operation =
      @AsyncOperation(
          channelName =
              "endpoint: /stomp/notifications topic: /topic/opinterface",
          description =
              "Web API websocket sending changed operator interface data. Endpoint is on the "
                  + "wss://serverIP:443/stomp/notifications. Then you need to subscribe to "
                  + "the topic /topic/opinterface."
      )
  )
  public void documentThis(JsonRpcNotificationOpInterface notification) {
  }

  protected static class JsonRpcNotificationOpInterface
      extends JsonRpcNotification<List<NotificationItem<OpInterfaceWsData>>> {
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
  protected boolean isSimilarEvent(NotificationItem<OpInterfaceWsData> ev1,
      NotificationItem<OpInterfaceWsData> ev2) {
    // Similar means the same source table, the same action and the same set of busy zones. The two
    // containsAll checks compare membership only, so [1, 2] and [2, 1, 1] match. Busy sinks and
    // the temporary zone id are not compared.
    return ev1.getData().getTableName().equals(ev2.getData().getTableName())
        && ev1.getData().getBusyZones().containsAll(ev2.getData().getBusyZones())
        && ev2.getData().getBusyZones().containsAll(ev1.getData().getBusyZones())
        && ev1.getAction().equals(ev2.getAction());
  }

  @Override
  public void processNotify(BaseEvent apiEvent) {
    // Starts empty; only the temporary-table branch fills tempZoneId before the shared tail below.
    OpInterfaceWsData data = new OpInterfaceWsData();
    if ("aam_session".equals(apiEvent.getTable())) {
      AamSession aamSession = NotificationUtil.parseProperties(apiEvent, AamSession.class);
      // If the session row can't be parsed, no filtering is applied and the event goes on to be
      // published.
      if (aamSession != null) {
        // The source is looked up before the status test, so this query runs for every parsed
        // session event.
        Optional<AamDevSource> aamDevSourceOpt = aamDevSourceDao.findById(aamSession.getSourceid());
        // Continues only for the status and action pairs DISABLED with ADDED, INACTIVE with
        // REMOVED, or OPEN with REMOVED. The source must also be missing or of type WEB, INPUT,
        // PAGING or PAGING_2WAY. Example: an OPEN session REMOVED for a PAGING source is
        // published; the same session ADDED, or REMOVED for a source of another type, returns
        // here.
        if ((!aamSession.getStatusEnum().equals(NetspkEAamSourceStatus.DISABLED)
            || !apiEvent.getAction().equals(WsActionType.ADDED))
            && (!aamSession.getStatusEnum().equals(NetspkEAamSourceStatus.INACTIVE)
            || !apiEvent.getAction().equals(WsActionType.REMOVED))
            && (!aamSession.getStatusEnum().equals(NetspkEAamSourceStatus.OPEN)
            || !apiEvent.getAction().equals(WsActionType.REMOVED))
            || (aamDevSourceOpt.isPresent()
            && !List.of(
                NetspkEAamSourceType.WEB,
                NetspkEAamSourceType.INPUT,
                NetspkEAamSourceType.PAGING,
                NetspkEAamSourceType.PAGING_2WAY)
            .contains(aamDevSourceOpt.get().getTypeEnum()))) {
          return;
        }
      }
    }
    if ("aam_dev_source".equals(apiEvent.getTable())) {
      AamDevSource aamDevSource = NotificationUtil.parseProperties(apiEvent, AamDevSource.class);
      // Device source events pass only for WEB sources; an unparseable row is dropped.
      if (aamDevSource == null || !aamDevSource.getTypeEnum().equals(NetspkEAamSourceType.WEB)) {
        return;
      }
    }
    if ("aam_temporary".equals(apiEvent.getTable())) {
      AamTemporary aamTemporary = NotificationUtil.parseProperties(apiEvent, AamTemporary.class);
      // The constant is the receiver, so a null object type is simply treated as not a zone.
      if (aamTemporary == null
          || !NetspkEAamTemporaryType.ZONE.equals(aamTemporary.getObjectTypeEnum())) {
        return;
      } else {
        data.setTempZoneId(aamTemporary.getObjectid());
      }
    }

    log.info("From table: {}, with key: {}, with action: {}", apiEvent.getTable(),
        apiEvent.getPrimaryKey(), apiEvent.getAction());
    // The busy sets come from a fresh service call on each event, not from the changed row.
    OpInterfaceWrapJson opInterfaceWrapJson = opInterfaceService.listWebSources();
    data.setBusySinks(opInterfaceWrapJson.getBusySinks());
    data.setBusyZones(opInterfaceWrapJson.getBusyZones());
    // The table name is set so that items from different tables never count as similar.
    data.setTableName(apiEvent.getTable());
    notify(data, apiEvent.getAction());
  }

  @Override
  public void afterWebsocketConnectionClosed(String username) {
    ProducerUtil.handleConnectionClosed(username, aamUserDao, aamSessionDao, aamMaintenanceDao, userManagementService);
  }
}
