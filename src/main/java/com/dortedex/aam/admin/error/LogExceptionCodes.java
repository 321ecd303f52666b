/*
 * A single error code for a missing log file, whose template puts the file into {0}.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

public enum LogExceptionCodes implements ExceptionCodes {
    LOG_FILE_NOT_FOUND("Log file not found: [{0}]");

    private final String message;

    LogExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
