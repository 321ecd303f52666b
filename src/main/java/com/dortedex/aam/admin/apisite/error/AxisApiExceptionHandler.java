package com.dortedex.aam.admin.apisite.error;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers an AxisApiException with its HTTP status and the body
 * {"jsonrpc": "2.0", "error": {"code": jsonRpcCode, "message": message}}.
 */
@Slf4j
@RestControllerAdvice
public class AxisApiExceptionHandler {

    @ExceptionHandler(AxisApiException.class)
    public ResponseEntity<Map<String, Object>> handleAxisApiException(AxisApiException exception) {
        log.debug("Answering {}: {}", exception.getHttpStatus(), exception.getMessage(), exception.getCause());
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", exception.getJsonRpcCode());
        error.put("message", exception.getMessage());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("jsonrpc", "2.0");
        body.put("error", error);
        return ResponseEntity.status(exception.getHttpStatus()).contentType(MediaType.APPLICATION_JSON).body(body);
    }
}
