/*
 * Connects one STOMP session over a standard WebSocket client, with this object as its session
 * handler, so ERROR frames and transport exceptions both land in the errors queue. subscribe gives
 * each topic its own queue, fills it from the "params" array of every JSON frame, and then polls
 * the server's user registry until the new subscription id appears. Because of that wait, a test
 * can trigger changes right after subscribe returns. awaitItem drains such a queue until an item
 * matches or a 10 s deadline passes, and close disconnects only a session that is still connected.
 */
package com.dortedex.aam.admin.notification;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Type;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.springframework.messaging.simp.stomp.StompCommand;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

/**
 * A STOMP client of the notification endpoints: subscribes to topics and reads the items of the
 * "update" notifications; ERROR frames are collected.
 */
class StompClient extends StompSessionHandlerAdapter implements AutoCloseable {

    /**
     * One shared mapper; frame handlers on the client's threads use it only to read byte arrays
     * into trees.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Written by the handler callbacks on client threads; subscribe reads it to stop waiting
     * early, and tests can check it is still empty.
     */
    final BlockingQueue<String> errors = new LinkedBlockingQueue<>();
    private final StompSession session;

    StompClient(String url, WebSocketHttpHeaders headers) throws Exception {
        WebSocketStompClient client = new WebSocketStompClient(new StandardWebSocketClient());
        // Blocks for at most 10 s; a failed or slow connect throws from the constructor, so no
        // client ever exists without a session.
        session = client.connectAsync(url, headers, this).get(10, TimeUnit.SECONDS);
    }

    /**
     * Subscribes and waits until the server has registered the subscription; the queue receives the
     * items of every notification on the topic.
     */
    BlockingQueue<JsonNode> subscribe(String topic, SimpUserRegistry registry) throws InterruptedException {
        BlockingQueue<JsonNode> items = new LinkedBlockingQueue<>();
        StompHeaders headers = new StompHeaders();
        headers.setDestination(topic);
        // A random id lets the registry lookup below find exactly this subscription, even when
        // other clients subscribe to the same topic.
        headers.setId(UUID.randomUUID().toString());
        session.subscribe(headers, new StompFrameHandler() {
            @Override
            public Type getPayloadType(StompHeaders headers) {
                // Raw bytes let the handler parse the JSON itself, with no message converter set
                // on the client.
                return byte[].class;
            }

            @Override
            public void handleFrame(StompHeaders headers, Object payload) {
                try {
                    JsonNode notification = JSON.readTree((byte[]) payload);
                    // The notification must carry a "params" array, and each element becomes its
                    // own queue entry, so one message with three items adds three nodes.
                    notification.get("params").forEach(items::add);
                } catch (java.io.IOException e) {
                    // handleFrame cannot throw checked exceptions, so parse failures are rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
        });
        // At most 100 polls of 50 ms, about 5 s, ending early once this id is registered or an
        // error has arrived; the queue is returned either way, so callers must check errors
        // themselves.
        for (int i = 0; i < 100 && registry.findSubscriptions(s -> s.getId().equals(headers.getId())).isEmpty()
                && errors.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return items;
    }

    /**
     * The first item (within 10 s) that matches.
     */
    static JsonNode awaitItem(BlockingQueue<JsonNode> items, Predicate<JsonNode> match) throws InterruptedException {
        // The deadline is fixed once, so a stream of non-matching items cannot stretch the wait,
        // and each poll waits only for the time left.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            JsonNode item = items.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            // Items that do not match are dropped from the queue, not put back.
            if (item != null && match.test(item)) {
                return item;
            }
        }
        throw new AssertionError("No matching notification item arrived");
    }

    @Override
    public void handleFrame(StompHeaders headers, Object payload) {
        // ERROR frames reach the session handler's handleFrame; when the "message" header is
        // missing, String.valueOf records the text "null".
        errors.add(String.valueOf(headers.getFirst("message")));
    }

    @Override
    public void handleException(StompSession session, StompCommand command, StompHeaders headers, byte[] payload,
            Throwable exception) {
        errors.add(exception.toString());
    }

    @Override
    public void close() {
        if (session.isConnected()) {
            session.disconnect();
        }
    }
}
