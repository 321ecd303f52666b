/*
 * Stand-in for the maker's shared web library (cz.nn.common.spring.web.validation): state checks
 * that answer 409 Conflict when they fail.
 */
package cz.nn.common.spring.web.validation;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.error.GeneralExceptionCodes;

import org.slf4j.helpers.MessageFormatter;

public final class Verify {

    private static final int CONFLICT = 409;

    private Verify() {
    }

    /**
     * @param pattern an SLF4J pattern ({} placeholders) filled with args for the error message
     */
    public static void noConflict(boolean ok, String pattern, Object... args) {
        if (!ok) {
            String message = MessageFormatter.arrayFormat(pattern, args).getMessage();
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    GeneralExceptionCodes.CONFLICT, CONFLICT, message));
        }
    }
}
