/*
 * Error codes as enum constants. Each constant holds its message template, which getMessage
 * returns unfilled, with the {n} placeholders as written. The parameter order a caller must follow
 * is in each constant's doc.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

/**
 * Codes of the operational API audio sessions and of the operator interface. The number of
 * parameters is noted where there are any.
 */
public enum OperateExceptionCodes implements ExceptionCodes {
    /**
     * {0} zone type, {1} target id.
     */
    AXIS_AAM_CAN_NOT_ADD_DESTINATION("Destination [{1}] of zone type [{0}] can not be added."),
    /**
     * {0} target id.
     */
    AXIS_AAM_CAN_NOT_ADD_SITE("Site [{0}] can not be added as a destination."),
    /**
     * No placeholder: the text is used as it stands.
     */
    AXIS_AAM_CUSTOM_ID_EXISTS("Audio session with this custom id already exists."),
    /**
     * Has no placeholders, unlike AXIS_AAM_DEVICE_NOT_FOUND, which names the device.
     */
    AXIS_AAM_DEVICE_EMPTY("No device given."),
    /**
     * {0} device id.
     */
    AXIS_AAM_DEVICE_NOT_FOUND("Device [{0}] not found."),
    /**
     * Fixed text without parameters.
     */
    AXIS_AAM_MONITOR_DEVICE_INPUT_DISABLED("Monitoring input of the device is disabled."),
    /**
     * Gives no range in the text, so callers pass nothing.
     */
    AXIS_AAM_PORT_RANGE_OCCUPIED("Port range is occupied."),
    /**
     * {0} codec.
     */
    AXIS_AAM_RTP_INVALID_PAYLOAD_TYPE("Payload type of codec [{0}] must be in range [96, 127]."),
    /**
     * {0} custom id.
     */
    AXIS_AAM_SESSION_CUSTOM_NOT_FOUND("Audio session with custom id [{0}] not found."),
    /**
     * {0} source id, {1} device id.
     */
    AXIS_AAM_SESSION_MISMATCHED_DSC("Source [{0}] does not belong to device [{1}]."),
    /**
     * {0} session (temporary zone) id.
     */
    AXIS_AAM_SESSION_NOT_FOUND("Audio session [{0}] not found."),
    /**
     * {0} session type.
     */
    AXIS_AAM_SESSION_TYPE_INVALID("Audio session type [{0}] is not valid."),
    /**
     * Unlike AXIS_AAM_CAN_NOT_ADD_SITE, this code does not name the site.
     */
    AXIS_AAM_SITE_NOT_FOUND("Site not found."),
    /**
     * {0} device id; one caller passes none, so the id stands last.
     */
    AXIS_AAM_SOURCE_FOR_DEVICE_NOT_FOUND("No source found for device {0}"),
    /**
     * {0} priority.
     */
    AXIS_AAM_UNKNOWN_PRIORITY("Unknown priority [{0}].");

    /**
     * Raw template, stored once per constant and returned unchanged.
     */
    private final String message;

    OperateExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
