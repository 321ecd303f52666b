/*
 * Stand-in for the maker's shared error library (cz.nn.common.spring.web.error): answers an
 * AxisErrorException thrown in a request with the HTTP status and body its AxisErrorResponse holds.
 */
package cz.nn.common.spring.web.error;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@Slf4j
@RestControllerAdvice
public class AxisErrorExceptionHandler {

    @ExceptionHandler(AxisErrorException.class)
    public ResponseEntity<AxisErrorResponse> handleAxisErrorException(AxisErrorException exception) {
        AxisErrorResponse response = exception.getAxisErrorResponse();
        log.debug("Answering {}: {}", response.getError().getHttpStatus(), response.getError().getMessage());
        return ResponseEntity.status(response.getError().getHttpStatus())
                .contentType(MediaType.APPLICATION_JSON)
                .body(response);
    }
}
