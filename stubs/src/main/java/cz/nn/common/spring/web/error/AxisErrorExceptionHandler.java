/*
 * Stand-in for the maker's shared error library (cz.nn.common.spring.web.error): answers an
 * AxisErrorException thrown in a request with the HTTP status and body its AxisErrorResponse holds,
 * and a failed check of a constraint on a handler's parameter (a class-level @Validated controller)
 * with 400.
 */
package cz.nn.common.spring.web.error;

import jakarta.validation.ConstraintViolationException;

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

    @ExceptionHandler(ConstraintViolationException.class)
    public ResponseEntity<AxisErrorResponse> handleConstraintViolation(ConstraintViolationException exception) {
        AxisErrorResponse response = ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.REQUEST_DATA_INVALID, 400);
        exception.getConstraintViolations().forEach(violation ->
                response.getError().addParameterError(violation.getPropertyPath().toString(), violation.getMessage()));
        return handleAxisErrorException(new AxisErrorException(response));
    }
}
