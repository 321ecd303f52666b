/*
 * Stand-in for the maker's shared error library (cz.nn.common.spring.web.error): an error that is
 * answered with the HTTP status and body of its AxisErrorResponse (see AxisErrorExceptionHandler).
 */
package cz.nn.common.spring.web.error;

import lombok.Getter;

@Getter
public class AxisErrorException extends RuntimeException {

    private static final int UNPROCESSABLE_ENTITY = 422;

    private final transient AxisErrorResponse axisErrorResponse;

    public AxisErrorException(AxisErrorResponse axisErrorResponse) {
        super(axisErrorResponse.getError().getMessage());
        this.axisErrorResponse = axisErrorResponse;
    }

    /**
     * Throws (422, parameter error field=INVALID_VALUE); declared to return the exception so that
     * callers may also write {@code throw reportInvalidValue(...)}.
     */
    public static AxisErrorException reportInvalidValue(String field, String message) {
        throw invalidValue(field, field, message);
    }

    /** As {@link #reportInvalidValue(String, String)}, without a detail text. */
    public static AxisErrorException reportInvalidValue(String field) {
        throw invalidValue(field, field);
    }

    private static AxisErrorException invalidValue(String field, Object... params) {
        AxisErrorResponse response = ExceptionCodesUtils.prepareAxisErrorResponse(
                GeneralExceptionCodes.INVALID_VALUE, UNPROCESSABLE_ENTITY, params);
        response.getError().addParameterError(field, "INVALID_VALUE");
        return new AxisErrorException(response);
    }
}
