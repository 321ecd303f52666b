/*
 * Input kinds with fixed int codes 0 to 7.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

public enum DevBAxisInputType implements HasCode {

    /**
     * These codes match LINE to BALANCED_MIC in DevEAxisInputType, which also adds DEFAULT(-1).
     */
    LINE(0),
    MIC(1),
    INTERNAL_MIC(2),
    DIGITAL_INPUT(3),
    UNBALANCED_LINE(4),
    BALANCED_LINE(5),
    UNBALANCED_MIC(6),
    BALANCED_MIC(7);

    @Getter private final int code;

    DevBAxisInputType( int code ) {
        this.code = code;
    }
}
