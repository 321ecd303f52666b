/*
 * Stream type codes 0 to 4, with UNKNOWN at 0 and RTP at 4.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamStreamType implements HasCode {
    UNKNOWN(0),
    MONITOR(1),
    MCAST(2),
    UCAST(3),
    RTP(4);

    @Getter
    private final int code;

}
