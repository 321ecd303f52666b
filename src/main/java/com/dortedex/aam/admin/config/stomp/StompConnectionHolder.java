/*
 * Keeps the open notification WebSocket sessions in a map keyed by session id, so they can be
 * closed in bulk by endpoint path or by user. add and remove are meant to be called as sessions
 * open and close. The two bulk methods walk the current values and close each match with
 * POLICY_VIOLATION. getUser falls back to the authentication the handshake stored in the session
 * attributes.
 */
package com.dortedex.aam.admin.config.stomp;

import java.io.IOException;
import java.security.Principal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import org.springframework.security.oauth2.server.resource.authentication.BearerTokenAuthentication;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.WebSocketSession;

/**
 * The open notification connections, so that they can be closed when the Operational API is
 * switched off or its user's credentials change.
 */
@Slf4j
@Component
public class StompConnectionHolder {

    /**
     * A concurrent map, so sessions can be added and removed from other threads while a bulk close
     * is iterating; adding the same session twice keeps one entry.
     */
    private final Map<String, WebSocketSession> sessions = new ConcurrentHashMap<>();

    public void add(WebSocketSession session) {
        sessions.put(session.getId(), session);
    }

    public void remove(WebSocketSession session) {
        sessions.remove(session.getId());
    }

    /**
     * Closes the connections made to an endpoint path ending with uriEnd (SockJS connections have
     * further segments after the endpoint).
     */
    public void closeAllSessionsByUriEnd(String uriEnd) {
        // Example: with uriEnd "/notifications", the path "/api/notifications" matches because it
        // ends that way, and a SockJS path "/notifications/123/abc/websocket" matches through
        // "/notifications/". Sessions with no URI are skipped, and closed sessions stay in the map
        // until remove is called.
        sessions.values().stream()
                .filter(session -> session.getUri() != null)
                .filter(session -> session.getUri().getPath().endsWith(uriEnd)
                        || session.getUri().getPath().contains(uriEnd + "/"))
                .forEach(StompConnectionHolder::close);
    }

    /**
     * Closes every connection of the user of this name.
     */
    public void disconnectUser(String username) {
        sessions.values().stream()
                .filter(session -> {
                    Principal user = getUser(session);
                    // Compares the principal's own name, not the token "username" that getUsername
                    // returns; a null username matches nothing.
                    return user != null && user.getName().equals(username);
                })
                .forEach(StompConnectionHolder::close);
    }

    /**
     * The user of a connection: the request's principal, or the one the handshake authenticated.
     */
    public static Principal getUser(WebSocketSession session) {
        Principal principal = session.getPrincipal();
        if (principal == null) {
            // Used when the request carried no principal, as with a UI connection authenticated by
            // token during the handshake; returns null if neither source has one.
            principal = (Principal) session.getAttributes().get(WebsocketAuthHandshakeInterceptor.AUTHENTICATION_ATTRIBUTE);
        }
        return principal;
    }

    /**
     * The user name the producers know: the token's "username" for sign-in tokens, else the
     * principal's name.
     */
    public static String getUsername(Principal principal) {
        // A token without a "username" attribute falls through to the principal's name; principal
        // must not be null.
        if (principal instanceof BearerTokenAuthentication bearer
                && bearer.getTokenAttributes().get("username") != null) {
            return bearer.getTokenAttributes().get("username").toString();
        }
        return principal.getName();
    }

    private static void close(WebSocketSession session) {
        try {
            // An IOException is only logged, so one failing session does not stop the stream from
            // closing the rest.
            session.close(CloseStatus.POLICY_VIOLATION);
        } catch (IOException e) {
            log.warn("Cannot close notification connection {}: {}", session.getId(), e.getMessage());
        }
    }
}
