/*
 * Constants carry no link to their item classes, so each class must pick its own category.
 */
package com.dortedex.aam.admin.enums;

/**
 * One per event item kind: ConfigurationEventLogItem, PlaybackEventLogItem, SystemEventLogItem.
 */
public enum EventCategory {
    CONFIGURATION,
    PLAYBACK,
    SYSTEM;
}
