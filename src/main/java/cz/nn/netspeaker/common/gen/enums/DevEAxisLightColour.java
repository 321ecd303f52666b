/*
 * Light colours with int codes 0 to 8, using the same code for each colour as DevBAxisLightColour.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

public enum DevEAxisLightColour implements HasCode {

    RED(0),
    GREEN(1),
    BLUE(2),
    YELLOW(3),
    PURPLE(4),
    TURQUOISE(5),
    WHITE(6),
    PINK(7),
    AMBER(8);

    @Getter private final int code;

    DevEAxisLightColour( int code ) {
        this.code = code;
    }
}
