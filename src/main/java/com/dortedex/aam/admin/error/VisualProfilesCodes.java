/*
 * Visual profile error codes; each constant stores its template for getMessage.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

/**
 * NOT_FOUND takes the visual profile id as {0}; DEFAULT takes no parameter.
 */
public enum VisualProfilesCodes implements ExceptionCodes {
    /**
     * Fixed text, used when a default profile is deleted without a different replacement.
     */
    AXIS_AAM_VISUAL_PROFILE_DEFAULT("Visual profile is a default one and can be deleted only with a different replacement."),
    /**
     * {0} is the only parameter.
     */
    AXIS_AAM_VISUAL_PROFILE_NOT_FOUND("Visual profile with id [{0}] not found.");

    /**
     * Template returned unchanged by getMessage.
     */
    private final String message;

    VisualProfilesCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
