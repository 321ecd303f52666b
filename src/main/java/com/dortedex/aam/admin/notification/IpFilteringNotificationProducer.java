/*
 * Reacts to changes in the IP filter rule table in two steps. First it writes an update-history
 * record when an automatically created rule is added or removed. Then it tells subscribers of
 * /topic/ipfiltering to reload. processNotify parses the event's row into a rule and, where it
 * qualifies, saves one history entry tied to the private leader site. It then always calls the
 * base class's notifyReload, so no per-item payload is built.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamUpdateHistory;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamUpdateHistoryDao;
import com.dortedex.aam.admin.util.NotificationUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.admin.json.ipfilters.NetIpFilterJson;
import cz.nn.admin.model.sub.NetIpFilterRule;
import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.enums.DbitfEUpdateType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamConfigLogType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSessionOwnerType;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean unless the property IpFilteringNotificationProducer.allowed is set to
 * false; a missing property counts as allowed.
 */
@Slf4j
@Component
@ConditionalOnProperty(prefix = "IpFilteringNotificationProducer", name = "allowed", matchIfMissing = true)
public class IpFilteringNotificationProducer extends BaseProducer<NetIpFilterJson> {

  /**
   * Constants returned by the getters below, so each call hands back the same list and array
   * instances.
   */
  private static final String TOPIC = "/topic/ipfiltering";
  private static final List<String> TABLES = List.of("net_ip_filter_rule");
  private static final SecEPermission[] PERMISSIONS = {SecEPermission.AAM_GLOBAL_SETTINGS_READ};

  private final AamSiteDao aamSiteDao;
  private final AamUpdateHistoryDao aamUpdateHistoryDao;

  public IpFilteringNotificationProducer(NotificationSender sender,
      SimpUserRegistry simpUserRegistry,
      AamSiteDao aamSiteDao,
      AamUpdateHistoryDao aamUpdateHistoryDao) {
    super(sender, simpUserRegistry);
    this.aamSiteDao = aamSiteDao;
    this.aamUpdateHistoryDao = aamUpdateHistoryDao;
  }

  /**
   * Has no body: the annotation and the parameter type only feed the generated AsyncAPI
   * description of this topic and its payload.
   */
  @AsyncPublisher(operation =
      @AsyncOperation(
          channelName =
              "endpoint: /stomp/notifications topic: /topic/ipfiltering",
          description =
              "Web API websocket sending changed display settings data. Endpoint is on the "
                  + "wss://serverIP:443/stomp/notifications. Then you need to subscribe to "
                  + "the topic /topic/ipfiltering."
      )
  )
  public void documentThis(JsonRpcNotificationNetIpFilterJson notification) {
  }

  protected static class JsonRpcNotificationNetIpFilterJson
      extends JsonRpcNotification<List<NotificationItem<NetIpFilterJson>>> {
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
  protected boolean isSimilarEvent(
      NotificationItem<NetIpFilterJson> ev1, NotificationItem<NetIpFilterJson> ev2) {
    // No two items are ever treated as similar.
    return false;
  }

  @Override
  public boolean hasActiveSubscription() {
    // Always answers true, independent of which users are connected.
    return true;
  }

  @Override
  public void processNotify(BaseEvent apiEvent) {
    // The history entry is written before the reload is sent; the boolean that tells whether an
    // entry was written is not used here.
    processEventLog(apiEvent);
    notifyReload();
  }

  /**
   * Returns true when an entry was saved. A null parse result or a non-auto rule writes nothing,
   * and Boolean.TRUE.equals treats a null auto flag as false. Example: REMOVED with auto true
   * saves a DELETE entry; ADDED with auto true but no source address saves nothing; any other
   * action saves nothing.
   */
  private boolean processEventLog(BaseEvent apiEvent) {
    final NetIpFilterRule netIpFilterRule =
        NotificationUtil.parseProperties(apiEvent, NetIpFilterRule.class);
    if (apiEvent.getAction().equals(WsActionType.REMOVED)
        && netIpFilterRule != null && Boolean.TRUE.equals(netIpFilterRule.getAuto())) {
      prepareAamUpdateHistoryItem(
          DbitfEUpdateEvent.DELETE,
          NetspkEAamConfigLogType.NET_IP_FILTER_RULE_DELETE,
          true);
      return true;
    }
    // Additions also need a source address before they are logged.
    if (apiEvent.getAction().equals(WsActionType.ADDED)
        && netIpFilterRule != null && netIpFilterRule.getSrcipaddr() != null
        && Boolean.TRUE.equals(netIpFilterRule.getAuto())) {
      prepareAamUpdateHistoryItem(
          DbitfEUpdateEvent.INSERT,
          NetspkEAamConfigLogType.NET_IP_FILTER_RULE_CREATE,
          true);
      return true;
    }
    return false;
  }

  private void prepareAamUpdateHistoryItem(
      DbitfEUpdateEvent updateEvent,
      NetspkEAamConfigLogType logType,
      boolean specific) {
    // Builds one history row. The site id and the object id both come from the private leader
    // site, which is looked up twice. The owner type is unknown, tags start at zero, the time is
    // the local clock, and the specific event holds the log type's code.
    AamUpdateHistory aamUpdateHistory = new AamUpdateHistory();
    aamUpdateHistory.setSiteid(aamSiteDao.getPrivateLeaderSite().getId());
    aamUpdateHistory.setObjectTypeEnum(DbitfEUpdateType.AAM_SITE);
    aamUpdateHistory.setObjectid(aamSiteDao.getPrivateLeaderSite().getId());
    aamUpdateHistory.setEventEnum(updateEvent);
    aamUpdateHistory.setOwnerTypeEnum(NetspkEAamSessionOwnerType.UNKNOWN);
    aamUpdateHistory.setTime(LocalDateTime.now());
    aamUpdateHistory.setTags(0);
    aamUpdateHistory.setSpecificevent(logType.getCode());
    // With specific set, the row also carries a small JSON document marking the change as
    // automatic; both callers pass true.
    if (specific) {
      aamUpdateHistory.setSpecific(prepareSpecific());
    }
    aamUpdateHistoryDao.save(aamUpdateHistory);
  }

  @SneakyThrows
  private String prepareSpecific() {
    Map<String, String> map = new HashMap<>();
    map.put("auto", "true");
    return new ObjectMapper().writeValueAsString(map);
  }
}
