/*
 * Output capability flags held as int codes.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

public enum DevBAxisOutputCap implements HasCode {

    /**
     * The codes are separate bits, so GRAPHIC_EQ with VE gives the mask 0x0005.
     */
    GRAPHIC_EQ(0x0001),
    CONTENT_EQ(0x0002),
    VE(0x0004);

    @Getter private final int code;

    DevBAxisOutputCap( int code ) {
        this.code = code;
    }
}
