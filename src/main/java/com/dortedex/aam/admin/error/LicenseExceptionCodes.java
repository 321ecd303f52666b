/*
 * Licence error codes, each holding its fixed text that getMessage returns for the shared
 * ExceptionCodes handling.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

/**
 * The only code takes no parameter; the failing field goes in a parameter error.
 */
public enum LicenseExceptionCodes implements ExceptionCodes {
    AXIS_AAM_LICENSE_INVALID("Licence is not valid.");

    /**
     * Set once by the constructor from the constant's argument.
     */
    private final String message;

    LicenseExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
