/*
 * Stand-in for the maker's shared error library (cz.nn.common.spring.web.error): the JSON body of
 * every error answer, {"error": {...}}, which also carries the HTTP status to answer with.
 */
package cz.nn.common.spring.web.error;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@NoArgsConstructor
public class AxisErrorResponse {

    private ErrorDetail error;

    public AxisErrorResponse(String message, int httpStatus) {
        this.error = new ErrorDetail();
        this.error.httpStatus = httpStatus;
        this.error.message = message;
    }

    @Getter
    @Setter
    @NoArgsConstructor
    public static class ErrorDetail {
        private int httpStatus;
        private String message;
        /** Dotted lower-case name of the code, e.g. axis.aam.license.status (null without a code). */
        private String messageKey;
        private List<Object> messageParams = new ArrayList<>();
        private List<ParameterError> parameterErrors = new ArrayList<>();

        public void addParameterError(String param, String value) {
            parameterErrors.add(new ParameterError(param, value));
        }
    }

    @Getter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ParameterError {
        private String param;
        private String value;
    }
}
