/*
 * Unchecked exception that carries an HTTP status and a JSON-RPC error code beside its message.
 * Both values are fixed at construction and read through Lombok getters, and the second
 * constructor also keeps the cause.
 */
package com.dortedex.aam.admin.apisite.error;

import lombok.Getter;

import org.springframework.http.HttpStatus;

/**
 * An error of the site API: its HTTP status, JSON-RPC error code and message.
 */
@Getter
public class AxisApiException extends RuntimeException {

    private final HttpStatus httpStatus;

    private final int jsonRpcCode;

    public AxisApiException(HttpStatus httpStatus, int jsonRpcCode, String message) {
        super(message);
        this.httpStatus = httpStatus;
        this.jsonRpcCode = jsonRpcCode;
    }

    public AxisApiException(HttpStatus httpStatus, int jsonRpcCode, String message, Throwable cause) {
        super(message, cause);
        this.httpStatus = httpStatus;
        this.jsonRpcCode = jsonRpcCode;
    }
}
