/*
 * Runs before the WebSocket upgrade. beforeHandshake calls authenticate, and on failure answers
 * 401 and stops the upgrade. On success it stores the Authentication in the session attributes
 * under AUTHENTICATION_ATTRIBUTE, where StompConnectionHolder.getUser and StompSubscriptionGuard
 * read it later. The token introspector is looked up from the web application context on every
 * token handshake.
 */
package com.dortedex.aam.admin.config.stomp;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import java.security.Principal;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.oauth2.server.resource.authentication.BearerTokenAuthenticationToken;
import org.springframework.security.oauth2.server.resource.authentication.OpaqueTokenAuthenticationProvider;
import org.springframework.security.oauth2.server.resource.introspection.OpaqueTokenIntrospector;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.HandshakeInterceptor;

/**
 * Lets only authenticated clients open a notification connection. The Operational API endpoints
 * (/api/...) take the user their security chain authenticated (Digest); the UI endpoint takes the
 * access token from the Authorization header or the access-token cookie and checks it with the token
 * introspector. The authentication is kept in the session
 * attributes; StompSubscriptionGuard makes it the STOMP user on CONNECT.
 */
@Slf4j
public class WebsocketAuthHandshakeInterceptor implements HandshakeInterceptor {

    /**
     * StompSubscriptionGuard and StompConnectionHolder read the stored authentication through this
     * same constant.
     */
    public static final String AUTHENTICATION_ATTRIBUTE = "notificationAuthentication";

    /**
     * Includes the trailing space and is compared case-insensitively, so "bearer abc" also
     * matches.
     */
    private static final String BEARER_PREFIX = "Bearer ";

    @Override
    public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
            Map<String, Object> attributes) {
        Authentication authentication = authenticate(request);
        if (authentication == null) {
            log.info("Refused notification connection to {}: not authenticated", request.getURI().getPath());
            response.setStatusCode(HttpStatus.UNAUTHORIZED);
            // Returning false aborts the upgrade, and the client receives the status set just
            // above.
            return false;
        }
        attributes.put(AUTHENTICATION_ATTRIBUTE, authentication);
        return true;
    }

    /**
     * Nothing needs doing after the upgrade.
     */
    @Override
    public void afterHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler,
            Exception exception) {
    }

    private Authentication authenticate(ServerHttpRequest request) {
        Principal principal = request.getPrincipal();
        // A principal already authenticated by a servlet security chain takes precedence over any
        // token in the request.
        if (principal instanceof Authentication authentication && authentication.isAuthenticated()) {
            return authentication;
        }
        // Paths containing "/api/" get no token fallback, so without a chain-authenticated
        // principal they are refused. Non-servlet requests are refused too, because headers and
        // cookies are read through the servlet request.
        if (request.getURI().getPath().contains("/api/") || !(request instanceof ServletServerHttpRequest servletRequest)) {
            return null;
        }
        String token = resolveToken(servletRequest.getServletRequest());
        if (token == null) {
            return null;
        }
        // getRequiredWebApplicationContext throws IllegalStateException if the servlet context has
        // no web application context.
        OpaqueTokenIntrospector introspector = WebApplicationContextUtils
                .getRequiredWebApplicationContext(servletRequest.getServletRequest().getServletContext())
                .getBean(OpaqueTokenIntrospector.class);
        try {
            // The provider introspects the opaque token and returns a BearerTokenAuthentication
            // whose attributes getUsername and getPermissions read later. A token it rejects
            // throws AuthenticationException, and the connection is refused.
            return new OpaqueTokenAuthenticationProvider(introspector)
                    .authenticate(new BearerTokenAuthenticationToken(token));
        } catch (AuthenticationException e) {
            log.debug("Notification token refused: {}", e.getMessage());
            return null;
        }
    }

    private static String resolveToken(HttpServletRequest request) {
        String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        // Example: "Bearer abc " yields "abc" after trimming. When both are present, the header
        // wins over the cookie.
        if (header != null && header.regionMatches(true, 0, BEARER_PREFIX, 0, BEARER_PREFIX.length())) {
            return header.substring(BEARER_PREFIX.length()).trim();
        }
        if (request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                // Only a cookie named access-token with a non-blank value counts, and the first
                // such cookie is used.
                if ("access-token".equals(cookie.getName()) && !cookie.getValue().isBlank()) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }
}
