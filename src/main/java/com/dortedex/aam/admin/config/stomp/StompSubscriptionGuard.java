/*
 * Acts as an interceptor on the client inbound channel, seeing each client STOMP frame before the
 * broker does. On CONNECT it copies the authentication stored by WebsocketAuthHandshakeInterceptor
 * into the frame's user when none is set. On SUBSCRIBE it matches the destination against every
 * producer's topic and throws AccessDeniedException unless the user holds at least one permission
 * of some matching producer, which refuses the frame. Permissions come from the user and group
 * records for bearer tokens, and from authority names otherwise.
 */
package com.dortedex.aam.admin.config.stomp;

import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.orm.dao.AamGroupDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.util.usermanagement.OauthPermissionUtil;

import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import java.security.Principal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Lazy;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.simp.config.ChannelRegistration;
import org.springframework.messaging.simp.stomp.StompCommand;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.messaging.support.MessageHeaderAccessor;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.oauth2.server.resource.authentication.BearerTokenAuthentication;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;

/**
 * On CONNECT makes the user the handshake authenticated the STOMP user. On SUBSCRIBE lets a user
 * subscribe only to a producer's topic and only when holding one of that producer's permissions.
 */
@Slf4j
@Component
public class StompSubscriptionGuard implements ChannelInterceptor, WebSocketMessageBrokerConfigurer {

    /**
     * Each producer's topic and permissions decide who may subscribe to what; the list is read
     * again on every subscription.
     */
    private final List<BaseProducer<?>> producers;
    private final AamUserDao aamUserDao;
    private final AamGroupDao aamGroupDao;

    public StompSubscriptionGuard(@Lazy List<BaseProducer<?>> producers, AamUserDao aamUserDao, AamGroupDao aamGroupDao) {
        this.producers = producers;
        this.aamUserDao = aamUserDao;
        this.aamGroupDao = aamGroupDao;
    }

    @Override
    public void configureClientInboundChannel(ChannelRegistration registration) {
        // Adds this guard to the inbound channel, so preSend runs for client frames before they
        // reach the broker.
        registration.interceptors(this);
    }

    @Override
    public Message<?> preSend(Message<?> message, MessageChannel channel) {
        StompHeaderAccessor accessor = MessageHeaderAccessor.getAccessor(message, StompHeaderAccessor.class);
        // Frames that are not STOMP and frames with no command, such as heartbeats, pass through
        // untouched.
        if (accessor == null || accessor.getCommand() == null) {
            return message;
        }
        // The user is filled in only when none is already set, so a principal that arrived with
        // the request is kept.
        if (accessor.getCommand() == StompCommand.CONNECT && accessor.getUser() == null
                && accessor.getSessionAttributes() != null) {
            accessor.setUser((Principal) accessor.getSessionAttributes()
                    .get(WebsocketAuthHandshakeInterceptor.AUTHENTICATION_ATTRIBUTE));
        } else if (accessor.getCommand() == StompCommand.SUBSCRIBE) {
            // Other commands, including SEND and UNSUBSCRIBE, pass through without a check here.
            checkSubscription(accessor.getUser(), accessor.getDestination());
        }
        return message;
    }

    private void checkSubscription(Principal user, String destination) {
        // This is an exact string match, so "/topic/x/1" does not match a producer topic
        // "/topic/x". Several producers may share one topic, and a permission of any one of them
        // is enough.
        List<BaseProducer<?>> topicProducers = producers.stream()
                .filter(producer -> producer.getTopic().equals(destination))
                .toList();
        // Refuses when the user is null or not an Authentication, and when no producer publishes
        // to the destination, so an unknown topic can never be subscribed.
        if (!(user instanceof Authentication authentication) || topicProducers.isEmpty()) {
            throw new AccessDeniedException("Subscription to " + destination + " refused");
        }
        Set<SecEPermission> held = getPermissions(authentication);
        // Example: if the producers on the topic require {A, B} and {C}, holding only C is enough,
        // and holding none of the three throws.
        boolean allowed = topicProducers.stream()
                .flatMap(producer -> Arrays.stream(producer.getPermissions()))
                .anyMatch(held::contains);
        if (!allowed) {
            throw new AccessDeniedException("No permission for " + destination);
        }
    }

    /**
     * Sign-in tokens: the permissions of the user's roles and groups. Other users (the Operational
     * API's): the permissions named by their authorities, with or without the ROLE_ prefix.
     */
    private Set<SecEPermission> getPermissions(Authentication authentication) {
        if (authentication instanceof BearerTokenAuthentication bearer) {
            Map<String, Object> attributes = bearer.getTokenAttributes();
            try {
                // An empty result from the user lookup is passed on as null, together with the
                // token's groups.
                return OauthPermissionUtil.getUserPermissions(
                        OauthPermissionUtil.getLoggedUser(attributes, aamUserDao, true).orElse(null),
                        OauthPermissionUtil.getLoggedUserGroups(attributes, aamGroupDao));
            } catch (RuntimeException e) {
                // Any runtime failure in the lookup gives an empty set, so the subscription is
                // refused with AccessDeniedException rather than failing with the lookup's own
                // error.
                log.warn("No permissions for token of {}: {}", bearer.getName(), e.toString());
                return Set.of();
            }
        }
        // Example: authorities {"ROLE_X", "Y"} grant the permissions named X and Y; an authority
        // that names no permission is ignored.
        Set<String> authorities = authentication.getAuthorities().stream()
                .map(GrantedAuthority::getAuthority)
                .collect(Collectors.toSet());
        return Arrays.stream(SecEPermission.values())
                .filter(permission -> authorities.contains(permission.name())
                        || authorities.contains("ROLE_" + permission.name()))
                .collect(Collectors.toSet());
    }
}
