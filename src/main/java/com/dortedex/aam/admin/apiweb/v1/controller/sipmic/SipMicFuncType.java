/*
 * Each function carries a fixed numeric code exposed through HasCode, which stays the same if the
 * constants are reordered, unlike the ordinal.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

/**
 * Function of a SIP microphone button. SINGLE_FILE and PLAY_CLIP play a library item in a zone;
 * SOURCE starts a source.
 */
public enum SipMicFuncType implements HasCode {
    SINGLE_FILE(0),
    PLAY_CLIP(1),
    SOURCE(2);

    @Getter
    private final int code;

    SipMicFuncType(int code) {
        this.code = code;
    }
}
