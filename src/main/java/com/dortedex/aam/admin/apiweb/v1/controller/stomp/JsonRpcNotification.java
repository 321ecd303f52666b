/*
 * Wraps a method name and typed params in a JSON-RPC envelope. jsonrpc starts at 2.0, so senders
 * set only method and params, and the envelope has no id field for a reply.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.stomp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * JSON-RPC 2.0 notification (a request without id) sent to STOMP topics.
 *
 * @param <T> type of params
 */
@Getter
@Setter
@NoArgsConstructor
public class JsonRpcNotification<T> {

    @Schema(description = "JSON-RPC version", example = "2.0")
    private String jsonrpc = "2.0";

    @Schema(description = "Method name", example = "update")
    private String method;

    @Schema(description = "Parameters")
    private T params;
}
