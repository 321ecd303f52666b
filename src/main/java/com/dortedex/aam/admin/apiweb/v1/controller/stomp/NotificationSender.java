/*
 * Logs the method and topic at debug level, then lets the messaging template convert the
 * notification with its message converter and send it to the topic destination.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.stomp;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

/**
 * Sends notifications to the in-memory broker, which delivers them to the topic's subscribers.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class NotificationSender {

    private final SimpMessagingTemplate messagingTemplate;

    public void sendMessage(JsonRpcNotification<?> notification, String topic) {
        log.debug("Sending {} to {}", notification.getMethod(), topic);
        messagingTemplate.convertAndSend(topic, notification);
    }
}
