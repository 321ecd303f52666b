/*
 * Wraps the WebSocket handler so each session is added to the connection holder when it opens and
 * removed when it closes. After the wrapped handler closes a session, the user registry shows
 * whether that user still has another connection. Only if none remains are all producers told, one
 * after another, to clean up for the username.
 */
package com.dortedex.aam.admin.config.stomp;

import com.dortedex.aam.admin.notification.base.BaseProducer;

import java.security.Principal;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.WebSocketHandlerDecorator;
import org.springframework.web.socket.handler.WebSocketHandlerDecoratorFactory;

/**
 * Tracks the connections in the StompConnectionHolder. When a user's last connection closes, the
 * producers clean up after that user.
 */
@Slf4j
@RequiredArgsConstructor
public class ConnectionWebSocketHandlerDecoratorFactory implements WebSocketHandlerDecoratorFactory {

    private final StompConnectionHolder stompConnectionHolder;
    private final SimpUserRegistry simpUserRegistry;
    private final List<BaseProducer<?>> producers;

    @Override
    public WebSocketHandler decorate(WebSocketHandler handler) {
        return new WebSocketHandlerDecorator(handler) {
            @Override
            public void afterConnectionEstablished(WebSocketSession session) throws Exception {
                // Added before the wrapped handler runs, so the session is in the holder before
                // that handler sees it.
                stompConnectionHolder.add(session);
                super.afterConnectionEstablished(session);
            }

            @Override
            public void afterConnectionClosed(WebSocketSession session, CloseStatus closeStatus) throws Exception {
                stompConnectionHolder.remove(session);
                // The STOMP handler removes the session from the user registry here.
                super.afterConnectionClosed(session, closeStatus);
                // Checked only after super, because the user registry drops the session there;
                // checking earlier would always find the user and skip cleanup.
                Principal user = StompConnectionHolder.getUser(session);
                // A user with a second open connection is still in the registry, so closing one of
                // two tabs triggers no cleanup.
                if (user != null && simpUserRegistry.getUser(user.getName()) == null) {
                    connectionClosed(StompConnectionHolder.getUsername(user));
                }
            }
        };
    }

    private void connectionClosed(String username) {
        for (BaseProducer<?> producer : producers) {
            // Each producer is guarded separately, so one that throws a RuntimeException is logged
            // and the rest still run; other throwables are not caught.
            try {
                producer.afterWebsocketConnectionClosed(username);
            } catch (RuntimeException e) {
                log.error("Close handling of {} failed for {}", producer.getTopic(), username, e);
            }
        }
    }
}
