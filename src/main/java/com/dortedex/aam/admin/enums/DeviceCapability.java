/*
 * Plain constants in the order AUDIO, STROBE, DISPLAY, which sets their ordinals.
 */
package com.dortedex.aam.admin.enums;

public enum DeviceCapability {
    AUDIO,
    STROBE,
    DISPLAY;
}
