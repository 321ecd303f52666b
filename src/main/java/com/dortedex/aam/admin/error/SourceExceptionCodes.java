/*
 * Source error codes holding their message template for the shared ExceptionCodes handling.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

/**
 * {0} receives the source id.
 */
public enum SourceExceptionCodes implements ExceptionCodes {
    /**
     * Placeholder {0} is the only parameter.
     */
    AXIS_AAM_WEB_SOURCE_NOT_FOUND("Web source with id [{0}] not found.");

    private final String message;

    SourceExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
