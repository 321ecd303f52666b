/*
 * Sink type codes: HW_ENDPOINT is 0 and RTP 1, read via getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamSinkType implements HasCode {
    HW_ENDPOINT(0),
    RTP(1);

    @Getter
    private final int code;

}
