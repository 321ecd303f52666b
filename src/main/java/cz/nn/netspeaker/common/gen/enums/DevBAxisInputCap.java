/*
 * Input capability flags, each stored as an int code through HasCode.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

public enum DevBAxisInputCap implements HasCode {

    /**
     * Each code is a separate bit, so flags can be OR-ed into one mask, e.g. EC with AGC gives
     * 0x000A.
     */
    GRAPHIC_EQ(0x0001),
    EC(0x0002),
    NC(0x0004),
    AGC(0x0008);

    @Getter private final int code;

    DevBAxisInputCap( int code ) {
        this.code = code;
    }
}
