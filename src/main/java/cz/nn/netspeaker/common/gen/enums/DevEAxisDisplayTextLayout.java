/*
 * Display text layouts with int codes 0 to 3.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

public enum DevEAxisDisplayTextLayout implements HasCode {

    /**
     * Exactly one constant is listed per code, so each code maps back to a single layout.
     */
    LARGE(0),
    MEDIUM(1),
    SMALL(2),
    LARGE_LEFT_TO_RIGHT(3);

    @Getter private final int code;

    DevEAxisDisplayTextLayout( int code ) {
        this.code = code;
    }
}
