/*
 * Three plain constants with no fields; the declaration order sets their ordinals.
 */
package com.dortedex.aam.admin.enums;

public enum AudioSettingCapability {
    DEVICE_SOURCE,
    ECHO_CANCELLATION,
    AUTOMATIC_GAIN_CONTROL;
}
