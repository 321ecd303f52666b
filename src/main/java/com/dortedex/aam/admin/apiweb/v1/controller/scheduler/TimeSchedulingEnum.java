/*
 * Has exactly two modes; no value mixes specific and relative times.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

/**
 * How a scheduler's times are given: as specific date-times or relative to the opening hours.
 */
public enum TimeSchedulingEnum {
    SPECIFIC_TIME,
    RELATIVE_TO_OPENING_HOUR
}
