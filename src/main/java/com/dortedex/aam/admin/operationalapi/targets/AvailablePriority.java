/*
 * Priority levels for Targets.lowestPriorityAvailable; NONE means unavailable at every level.
 */
package com.dortedex.aam.admin.operationalapi.targets;

public enum AvailablePriority {
    LOW,
    MEDIUM,
    HIGH,
    NONE
}
