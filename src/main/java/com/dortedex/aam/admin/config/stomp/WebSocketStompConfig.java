/*
 * Sets up STOMP messaging over WebSocket: an in-memory broker for "/topic" destinations, "/app" as
 * the prefix for application-handled destinations, and 1 MiB limits on container buffers, message
 * size and send buffering. Three notification paths are each registered twice, once as plain
 * WebSocket and once with SockJS, and every registration gets the configured allowed origins and
 * its own handshake interceptor. Every WebSocket handler is wrapped by a decorator built from the
 * connection holder, user registry and producer list. Inbound client messages run on a locally
 * created executor.
 */
package com.dortedex.aam.admin.config.stomp;

import com.dortedex.aam.admin.notification.base.BaseProducer;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.messaging.simp.config.ChannelRegistration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketTransportRegistration;
import org.springframework.web.socket.server.standard.ServletServerContainerFactoryBean;

@EnableWebSocket
@EnableWebSocketMessageBroker
@Configuration
public class WebSocketStompConfig implements WebSocketMessageBrokerConfigurer {

    /**
     * Spring splits a comma-separated property value into this array; with no default given,
     * startup fails if the property is absent.
     */
    @Value("${status-notification.allowed-origins}")
    private String[] allowedOrigins;

    private final StompConnectionHolder stompConnectionHolder;
    private final SimpUserRegistry simpUserRegistry;
    private final List<BaseProducer<?>> producers;
    /**
     * 1024 * 1024 = 1,048,576 bytes, shared by the container buffers, the STOMP message limit and
     * the send buffer limit so that none of them is smaller than the others.
     */
    private static final int WS_BUFFER_SIZE = 1024 * 1024;

    public WebSocketStompConfig(StompConnectionHolder stompConnectionHolder, @Lazy SimpUserRegistry simpUserRegistry,
            @Lazy List<BaseProducer<?>> producers) {
        this.stompConnectionHolder = stompConnectionHolder;
        this.simpUserRegistry = simpUserRegistry;
        this.producers = producers;
    }

    @Bean
    public ServletServerContainerFactoryBean createWebSocketContainer() {
        ServletServerContainerFactoryBean factory = new ServletServerContainerFactoryBean();

        // Max text message buffer size on the websocket connection
        factory.setMaxTextMessageBufferSize(WS_BUFFER_SIZE);
        // Max binary message buffer size on the websocket connection
        factory.setMaxBinaryMessageBufferSize(WS_BUFFER_SIZE);
        return factory;
    }

    @Override
    public void configureMessageBroker(MessageBrokerRegistry config) {
        // Destinations under "/topic" go straight to the in-memory broker and its subscribers.
        config.enableSimpleBroker("/topic");
        // Messages to "/app/..." destinations are routed to annotated message-handling methods
        // instead of the broker.
        config.setApplicationDestinationPrefixes("/app");
    }

    @Override
    public void configureWebSocketTransport(WebSocketTransportRegistration registration) {
        // Caps an inbound STOMP message, which may arrive split over several WebSocket frames, at
        // the same 1 MiB.
        registration.setMessageSizeLimit(WS_BUFFER_SIZE);
        // 1MB send buffer size
        registration.setSendBufferSizeLimit(WS_BUFFER_SIZE);

        // Set the time limit for message send activities to 20 seconds
        registration.setSendTimeLimit(20 * 1000);

        // Decorate each WebSocket handler to track STOMP connections
        registration.setDecoratorFactories(new ConnectionWebSocketHandlerDecoratorFactory(stompConnectionHolder,
                simpUserRegistry, producers));
    }

    @Override
    public void configureClientInboundChannel(ChannelRegistration registration) {
        // No pool sizes are set, so ThreadPoolTaskExecutor defaults apply: one core thread and an
        // unbounded queue, which handles inbound messages one at a time.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // On shutdown, queued inbound messages are still processed, for at most 30 seconds.
        executor.setWaitForTasksToCompleteOnShutdown(true);
        executor.setAwaitTerminationSeconds(30);
        // The executor is not a Spring bean, so it must be initialized by hand before it can
        // accept tasks.
        executor.initialize();
        registration.taskExecutor(executor);
    }

    @Override
    public void registerStompEndpoints(StompEndpointRegistry registry) {
        registry.setErrorHandler(new StompErrorHandler());

        List<String> endpoints = Arrays.asList("/stomp/notifications", "/api/v1.1/notifications",
                "/api/v1.2/notifications");

        // Each endpoint is registered both as plain WebSocket and with SockJS fallback
        for (String endpoint : endpoints) {
            // A SockJS registration serves raw WebSocket only under a "/websocket" sub-path, so
            // this plain registration lets native clients connect at the bare path.
            registry.addEndpoint(endpoint).setAllowedOrigins(allowedOrigins)
                    .addInterceptors(new WebsocketAuthHandshakeInterceptor());

            registry.addEndpoint(endpoint).setAllowedOrigins(allowedOrigins)
                    .addInterceptors(new WebsocketAuthHandshakeInterceptor()).withSockJS();
        }
    }
}
