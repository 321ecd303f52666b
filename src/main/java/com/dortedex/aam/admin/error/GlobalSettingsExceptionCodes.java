/*
 * Error codes for global settings, licensing, network reports and site naming, each holding a
 * fixed message returned by getMessage. Only the license status code has a placeholder, which
 * receives the returned status as {0}.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

public enum GlobalSettingsExceptionCodes implements ExceptionCodes {
    AXIS_AAM_PORTS_OCCUPIED("Selected ports are occupied."),
    AXIS_AAM_PASSWORD_MUST_BE_SET("In order to change user name properly, password must be set as well."),
    AXIS_AAM_USERNAME_TAKEN("Username is already taken."),
    AXIS_AAM_COMPUTER_ID_NOT_FOUND("Not found a computer id"),
    AXIS_AAM_LICENSE_NOT_PROCESSED("Not processed license"),
    AXIS_AAM_LICENSE_STATUS("Returned licence status [{0}]"),
    AXIS_AAM_LICENSE_NOT_FOUND("Not found a license"),
    /**
     * The text here is a comma-separated list of names, not a sentence.
     */
    AXIS_AAM_INTERFACE_CONFLICT("nodeid,addrtypeid,addrid"),
    AXIS_AAM_NETWORK_REPORT_ERROR("Unable to generate report"),
    AXIS_AAM_NETWORK_REPORT_PROCESSING("Report is being processed. Please try later."),
    AXIS_AAM_SITE_NAME_NOT_FOUND("Not found a site name"),
    /**
     * The 64-character limit exists only in the message text; this enum performs no length check.
     */
    AXIS_AAM_SITE_NAME_TO_LONG("Site name must not exceed 64 characters.");

    private final String message;

    GlobalSettingsExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
