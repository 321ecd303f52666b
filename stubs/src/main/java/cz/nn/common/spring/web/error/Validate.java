/*
 * Stand-in for the maker's shared error library (cz.nn.common.spring.web.error): request-value
 * checks that answer 422 with a parameter error naming the field.
 */
package cz.nn.common.spring.web.error;

import java.util.List;

public final class Validate {

    private static final int UNPROCESSABLE_ENTITY = 422;

    private Validate() {
    }

    public static void notNull(Object value, String field) {
        if (value == null) {
            throw invalid(GeneralExceptionCodes.VALUE_REQUIRED, field, "REQUIRED");
        }
    }

    /** Null counts as empty. */
    public static void notEmpty(String value, String field) {
        if (value == null || value.isEmpty()) {
            throw invalid(GeneralExceptionCodes.VALUE_EMPTY, field, "EMPTY");
        }
    }

    /** Null counts as empty. */
    public static void notEmptyList(List<?> value, String field) {
        if (value == null || value.isEmpty()) {
            throw invalid(GeneralExceptionCodes.VALUE_EMPTY, field, "EMPTY");
        }
    }

    private static AxisErrorException invalid(GeneralExceptionCodes code, String field, String reason) {
        AxisErrorResponse response = ExceptionCodesUtils.prepareAxisErrorResponse(code, UNPROCESSABLE_ENTITY, field);
        response.getError().addParameterError(field, reason);
        return new AxisErrorException(response);
    }
}
