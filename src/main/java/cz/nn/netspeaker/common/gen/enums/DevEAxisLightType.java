package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

/**
 * Two light types with codes 0 and 1.
 */
public enum DevEAxisLightType implements HasCode {

    AUDIO(0),
    SIGNALING(1);

    @Getter private final int code;

    DevEAxisLightType( int code ) {
        this.code = code;
    }
}
