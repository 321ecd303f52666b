/*
 * Port and protocol error codes whose templates are stored per constant and returned by
 * getMessage.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

/**
 * Only UNSUPPORTED_PROTOCOL has parameters: {0} the protocol, {1} the supported protocols.
 */
public enum PortExceptionCodes implements ExceptionCodes {
    /**
     * Fixed text; the clashing port is not named.
     */
    AXIS_AAM_PORT_CLASH("Port is already used."),
    /**
     * Takes no parameter.
     */
    AXIS_AAM_SIP_SERVER_SUGGESTION_FAILED("No free port found for a SIP server."),
    /**
     * {0} comes before {1}, so the protocol must be passed first.
     */
    AXIS_AAM_UNSUPPORTED_PROTOCOL("Protocol [{0}] is not supported. Supported protocols: {1}");

    private final String message;

    PortExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
