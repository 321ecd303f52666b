/*
 * Publishes audio-session changes for server file playback on its own topic, reusing all event
 * handling from AudioSessionsProducer. Only the topic, the required AAM_PAGING_READ permission and
 * the documentation description differ from the parent. When a user's websocket connection closes,
 * it passes the user name and its own DAOs to ProducerUtil. ProducerUtil then queues a stop
 * command for each web session that user owns. The session DAO goes both to the parent constructor
 * and to a field here, because the close handler needs it directly.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionsProducer;
import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionsService;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamMaintenanceDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamRtpSourceDao;
import com.dortedex.aam.admin.orm.dao.AamSessionDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.service.usermanagement.UserManagementService;

import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean unless ServerFilePlayNotificationProducer.allowed is set to false; an
 * absent property counts as enabled.
 */
@Slf4j
@Component
@ConditionalOnProperty(prefix = "ServerFilePlayNotificationProducer", name = "allowed", matchIfMissing = true)
public class ServerFilePlayNotificationProducer extends AudioSessionsProducer {

  private static final String TOPIC = "/topic/serverfileplay";

  /**
   * Subscribers to this topic need AAM_PAGING_READ rather than whatever permissions the parent
   * producer returns.
   */
  private static final SecEPermission[] PERMISSIONS = {SecEPermission.AAM_PAGING_READ};

  private final AamUserDao aamUserDao;

  /**
   * Used only on connection close, to insert the stop-session maintenance commands.
   */
  private final AamMaintenanceDao aamMaintenanceDao;

  private final AamSessionDao aamSessionDao;

  /**
   * Supplies the host name that ProducerUtil.isDomain compares against the connection's user name.
   */
  private final UserManagementService userManagementService;

  public ServerFilePlayNotificationProducer(NotificationSender notificationSender, SimpUserRegistry simpUserRegistry,
                                            AudioSessionsService audioSessionsService, AamZoneDao aamZoneDao, AamSessionDao aamSessionDao,
                                            AamDevSinkDao aamDevSinkDao, AamPropSourceDao aamPropSourceDao,
                                            AamPropDao aamPropDao, AamDevSourceDao aamDevSourceDao, AamRtpSourceDao aamRtpSourceDao,
                                            AamUserDao aamUserDao, AamMaintenanceDao aamMaintenanceDao,
                                            UserManagementService userManagementService) {
    super(notificationSender, simpUserRegistry, audioSessionsService, aamZoneDao,
        aamSessionDao, aamDevSinkDao, aamPropSourceDao, aamPropDao, aamDevSourceDao, aamRtpSourceDao);
    this.aamUserDao = aamUserDao;
    this.aamMaintenanceDao = aamMaintenanceDao;
    this.aamSessionDao = aamSessionDao;
    this.userManagementService = userManagementService;
  }

  /**
   * Overrides the parent's documentation method only to give this topic its own channel name and
   * description; the parent's payload type is reused and the body stays empty.
   */
  @Override
  @AsyncPublisher(operation = @AsyncOperation(
      channelName = "endpoint: /stomp/notifications topic: " + TOPIC,
      description = "Web API websocket sending changed operator interface play server file data. " +
          "Endpoint is on the wss://serverIP:443/stomp/notifications. " +
          "Then you need to subscribe to the topic " + TOPIC + "."))
  public void documentThis(AudioSessionsProducer.JsonRpcNotificationAudioSession notification) {}

  @Override
  public String getTopic() {
    return TOPIC;
  }

  @Override
  public SecEPermission[] getPermissions() {
    return PERMISSIONS;
  }

  @Override
  public void afterWebsocketConnectionClosed(String username) {
    ProducerUtil.handleConnectionClosed(username, aamUserDao, aamSessionDao, aamMaintenanceDao, userManagementService);
  }
}
