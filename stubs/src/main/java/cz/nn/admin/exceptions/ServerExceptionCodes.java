/*
 * Stand-in for the maker's shared admin-server library (cz.nn.admin.exceptions): error codes of the
 * server settings (scheduler days, SIP registrar).
 */
package cz.nn.admin.exceptions;

import cz.nn.common.spring.web.error.ExceptionCodes;

public enum ServerExceptionCodes implements ExceptionCodes {
    /** {0} the day id or code no day has. */
    DAY_CODE_NOT_FOUND("Day with code [{0}] not found."),
    /** {0} minimal, {1} maximal registration expiry. */
    REGISTRAR_EXPIRE_INVALID("Minimal registration expiry [{0}] must not exceed maximal registration expiry [{1}].");

    private final String message;

    ServerExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
