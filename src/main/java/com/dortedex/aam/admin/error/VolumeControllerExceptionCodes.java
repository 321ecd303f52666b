/*
 * Volume control error codes whose templates are returned unfilled by getMessage.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

/**
 * The number of parameters is noted where there are any.
 */
public enum VolumeControllerExceptionCodes implements ExceptionCodes {
    /**
     * {0} accessory id, {1} volume control (zone) id.
     */
    AXIS_AAM_ACCESSORY_ALREADY_ASSIGNED("Accessory [{0}] is already assigned to volume control [{1}]."),
    /**
     * Fixed text without parameters, like AXIS_AAM_MUTE_DISABLED below.
     */
    AXIS_AAM_COULD_NOT_CHANGE_MUTE("Mute can not be changed, it is disabled."),
    /**
     * {0} maximal, {1} minimal volume.
     */
    AXIS_AAM_CURRENT_VOLUME_MINMAX("Volume must be between [{1}] and [{0}]."),
    /**
     * Takes no parameter.
     */
    AXIS_AAM_MUTE_DISABLED("Mute is disabled."),
    /**
     * {0} device MAC address.
     */
    AXIS_AAM_ONE_SINK_PER_DEVICE("Device [{0}] must have exactly one sink."),
    /**
     * {0} volume control id.
     */
    AXIS_AAM_VOLUME_CONTROL_NOT_FOUND("Volume control with id [{0}] not found.");

    /**
     * Templates keep the placeholder order given in each constant's doc. For example, the MINMAX
     * message shows {1} before {0}, so a caller passing max 100 and min 0 gets "between [0] and
     * [100]".
     */
    private final String message;

    VolumeControllerExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
