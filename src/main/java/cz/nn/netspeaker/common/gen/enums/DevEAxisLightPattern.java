/*
 * Light patterns with int codes 0 to 5, where OFF is 0.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

public enum DevEAxisLightPattern implements HasCode {

    OFF(0),
    STEADY(1),
    ALTERNATE(2),
    BLINK(3),
    PULSE(4),
    ROTATION(5);

    @Getter private final int code;

    DevEAxisLightPattern( int code ) {
        this.code = code;
    }
}
