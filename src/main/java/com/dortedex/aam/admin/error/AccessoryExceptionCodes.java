/*
 * Error codes for accessory operations, each holding a message template returned by getMessage.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

public enum AccessoryExceptionCodes implements ExceptionCodes {
    /**
     * {0} receives the id of the accessory that was not found.
     */
    AXIS_AAM_ACCESSORY_NOT_FOUND("Accessory with id [{0}] not found"),
    AXIS_AAM_ACCESSORY_WRONG_TIMEOUT_VALUE("Lock timeout value is wrong");

    private final String message;

    AccessoryExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
