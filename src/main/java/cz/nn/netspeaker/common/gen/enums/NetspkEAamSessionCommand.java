/*
 * Session command codes: PLAY is 0 and STOP 1, exposed by getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamSessionCommand implements HasCode {
    PLAY(0),
    STOP(1);

    @Getter
    private final int code;

}
