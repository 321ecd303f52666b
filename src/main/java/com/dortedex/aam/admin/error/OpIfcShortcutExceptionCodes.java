/*
 * Error codes for operator interface shortcuts: a missing shortcut, a shortcut of the wrong type,
 * and a caller without permission to change it. Each message takes the shortcut id as {0}.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

public enum OpIfcShortcutExceptionCodes implements ExceptionCodes {
    AXIS_AAM_SHORTCUT_NOT_FOUND("Shortcut with id [{0}] does not exist."),
    /**
     * {1} receives the type that the shortcut was expected to have.
     */
    AXIS_AAM_SHORTCUT_INVALID_TYPE("Shortcut with id [{0}] is not type [{1}]."),
    AXIS_AAM_SHORTCUT_NO_PERMISSION_TO_CHANGE("You have no permission to change shortcut with id [{0}].");

    private final String message;

    OpIfcShortcutExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
