/*
 * Type codes 0 to 2, OUTGOING_BEGIN, OUTGOING_END and INCOMMING_READY, each set explicitly and
 * returned by getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamPgAnnType implements HasCode {
    OUTGOING_BEGIN(0),
    OUTGOING_END(1),
    INCOMMING_READY(2);

    @Getter
    private final int code;

}
