/*
 * Unwraps a MessageDeliveryException to its cause before the base STOMP handler builds the ERROR
 * frame, so the client sees the cause's own message.
 */
package com.dortedex.aam.admin.config.stomp;

import lombok.extern.slf4j.Slf4j;

import org.springframework.messaging.Message;
import org.springframework.messaging.MessageDeliveryException;
import org.springframework.web.socket.messaging.StompSubProtocolErrorHandler;

/**
 * Answers a refused or failed client frame with an ERROR frame whose message is the cause (for
 * example a refused subscription) rather than the channel's delivery failure.
 */
@Slf4j
public class StompErrorHandler extends StompSubProtocolErrorHandler {

    @Override
    public Message<byte[]> handleClientMessageProcessingError(Message<byte[]> clientMessage, Throwable ex) {
        // Only a MessageDeliveryException that has a cause is unwrapped; any other exception, or
        // one without a cause, is passed on unchanged.
        Throwable cause = ex instanceof MessageDeliveryException && ex.getCause() != null ? ex.getCause() : ex;
        log.warn("STOMP client frame refused: {}", cause.getMessage());
        return super.handleClientMessageProcessingError(clientMessage, cause);
    }
}
