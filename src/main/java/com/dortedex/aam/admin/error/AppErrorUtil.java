/*
 * Static helper that packs one field's refusal reason into an AxisErrorException. The
 * ExceptionCodes constant gives the message, and an AppReasonType gives the reason named in the
 * parameter error. The private constructor keeps the class from being instantiated.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.common.spring.web.error.ExceptionCodes;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;

import org.springframework.http.HttpStatus;

public final class AppErrorUtil {

    private AppErrorUtil() {
    }

    /**
     * Builds, without throwing, a 422 error of the code whose parameter error names the refused
     * field and the reason, e.g. file=INVALID_LICENCE. Callers throw the result.
     */
    public static AxisErrorException reportException(String field, ExceptionCodes code, AppReasonType reason) {
        // The HTTP status goes in as the int taken from HttpStatus.UNPROCESSABLE_ENTITY, paired
        // with the code's message.
        AxisErrorResponse response = ExceptionCodesUtils.prepareAxisErrorResponse(code, HttpStatus.UNPROCESSABLE_ENTITY.value());
        // Only the constant's name reaches the response, so renaming an AppReasonType constant
        // changes what clients see.
        response.getError().addParameterError(field, reason.name());
        return new AxisErrorException(response);
    }
}
