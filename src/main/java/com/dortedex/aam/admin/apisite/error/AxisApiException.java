package com.dortedex.aam.admin.apisite.error;

import lombok.Getter;

import org.springframework.http.HttpStatus;

/**
 * An error of the site API: answered with its HTTP status and a JSON-RPC style error body holding
 * its code and message (see AxisApiExceptionHandler).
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
