/*
 * Codes of the operational API, each holding its message template for getMessage.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

/**
 * UNSUPPORTED_CODEC takes the list of supported codecs as {0}.
 */
public enum OperationalAPIExceptionCodes implements ExceptionCodes {
    /**
     * A caller must supply the supported codecs as one value, filling {0}.
     */
    UNSUPPORTED_CODEC("Unsupported codec. Supported codecs: {0}");

    private final String message;

    OperationalAPIExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
