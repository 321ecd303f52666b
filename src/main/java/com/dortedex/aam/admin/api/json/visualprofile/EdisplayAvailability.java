/*
 * Each constant exposes a fixed integer code, 0 or 1, through HasCode, so reordering the constants
 * leaves the codes unchanged.
 */
package com.dortedex.aam.admin.api.json.visualprofile;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

/**
 * When a display is switched on.
 */
public enum EdisplayAvailability implements HasCode {
    ALWAYS(0),
    PRESENCE_DETECTED(1);

    @Getter
    private final int code;

    EdisplayAvailability(int code) {
        this.code = code;
    }
}
