/*
 * Input kinds with an int code and a power flag.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

public enum DevEAxisInputType implements HasCode {

    /**
     * power is true only for MIC, DIGITAL_INPUT, UNBALANCED_MIC and BALANCED_MIC; DEFAULT(-1) and
     * every line or internal input carry false.
     */
    DEFAULT(-1, false),
    LINE(0, false),
    MIC(1, true),
    INTERNAL_MIC(2, false),
    DIGITAL_INPUT(3, true),
    UNBALANCED_LINE(4, false),
    BALANCED_LINE(5, false),
    UNBALANCED_MIC(6, true),
    BALANCED_MIC(7, true);

    @Getter private final int code;
    @Getter private final boolean power;

    DevEAxisInputType( int code, boolean power ) {
        this.code = code;
        this.power = power;
    }
}
