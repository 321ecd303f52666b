package com.dortedex.aam.admin.enums;

/**
 * No caller names a constant yet: SessionJson.status stays null until one does.
 */
public enum StreamStatus {
}
