/*
 * Input modes with int codes.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

public enum DevEAxisInputMode implements HasCode {

    /**
     * DEFAULT uses -1, outside the 0 to 2 range used by the real modes.
     */
    DEFAULT(-1),
    NORMAL(0),
    MUTE(1),
    AGC(2);

    @Getter private final int code;

    DevEAxisInputMode( int code ) {
        this.code = code;
    }
}
