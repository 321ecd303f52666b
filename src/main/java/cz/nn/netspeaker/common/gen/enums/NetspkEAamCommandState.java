/*
 * Command states with a gap in their codes: IDLE is 0 and RUN 2, and no constant here has code 1.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A command is queued in RUN and the engine sets IDLE when done. RUN is 2: DeviceServiceImpl
 * reads a test-tone command in state 2 as still playing.
 */
@AllArgsConstructor
public enum NetspkEAamCommandState implements HasCode {
    IDLE(0),
    RUN(2);

    @Getter
    private final int code;

}
