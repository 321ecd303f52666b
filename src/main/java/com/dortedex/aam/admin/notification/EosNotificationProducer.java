/*
 * Publishes changes to RTP destination data on /topic/eos to users who hold zone read permission.
 * Events from the source table become one destination payload. That payload is fetched through the
 * destination service unless the row was removed, and it is passed to the base class's notify
 * together with the event's action. Any event from the zone sink table triggers a reload
 * notification instead.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.rtpdestination.RtpDestinationJson;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.service.RtpDestinationService;

import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean unless the property EosNotificationProducer.allowed is set to false; a
 * missing property counts as allowed.
 */
@Slf4j
@Component
@ConditionalOnProperty(prefix = "EosNotificationProducer", name = "allowed", matchIfMissing = true)
public class EosNotificationProducer extends BaseProducer<RtpDestinationJson> {

  private final RtpDestinationService rtpDestinationService;

  EosNotificationProducer(
      NotificationSender sender,
      SimpUserRegistry simpUserRegistry,
      RtpDestinationService rtpDestinationService) {
    super(sender, simpUserRegistry);
    this.rtpDestinationService = rtpDestinationService;
  }

  /**
   * Has no body: the annotation and the parameter type only feed the generated AsyncAPI
   * description of this topic and its payload.
   */
  @AsyncPublisher(operation =
      @AsyncOperation(
          channelName =
              "endpoint: /stomp/notifications topic: /topic/eos",
          description =
              "Web API websocket sending changed eos data. Endpoint is on the "
                  + "wss://serverIP:443/stomp/notifications. Then you need to subscribe to "
                  + "the topic /topic/eos."
      )
  )
  public void documentThis(JsonRpcNotificationEos notification) {
  }

  /**
   * Fixes the generic payload to a concrete class, so the documented parameter above has a
   * resolvable element type.
   */
  protected static class JsonRpcNotificationEos
      extends JsonRpcNotification<List<NotificationItem<RtpDestinationJson>>> {
  }

  @Override
  public List<String> getTables() {
    return List.of("aam_rtp_source", "aam_zone_sink");
  }

  @Override
  public String getTopic() {
    return "/topic/eos";
  }

  @Override
  public SecEPermission[] getPermissions() {
    return new SecEPermission[] {SecEPermission.AAM_ZONE_READ};
  }

  @Override
  protected boolean isSimilarEvent(NotificationItem<RtpDestinationJson> ev1,
                                   NotificationItem<RtpDestinationJson> ev2) {
    // Two items count as similar when their payloads carry equal ids, whatever their actions.
    return ev1.getData().getId().equals(ev2.getData().getId());
  }

  @Override
  public void processNotify(BaseEvent apiEvent) {
    // Zone sink changes are not mapped to a destination; a reload is signalled and nothing else is
    // sent.
    if ("aam_zone_sink".equals(apiEvent.getTable())) {
      notifyReload();
      return;
    }
    RtpDestinationJson rtpDestination = new RtpDestinationJson();
    // For any action other than a removal, the current destination is loaded by primary key. For a
    // removal the service is not asked, and the payload is an empty object holding only that key
    // as its id.
    if (!apiEvent.getAction().equals(WsActionType.REMOVED)) {
      rtpDestination = rtpDestinationService.getRtpDestination(apiEvent.getPrimaryKey());
    } else {
      rtpDestination.setId(apiEvent.getPrimaryKey());
    }
    notify(rtpDestination, apiEvent.getAction());
  }
}
