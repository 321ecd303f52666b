/*
 * Port owner codes: SIP is 0 and RTP_ENDPOINT 1, returned through the generated getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamPortOwner implements HasCode {
    SIP(0),
    RTP_ENDPOINT(1);

    @Getter
    private final int code;

}
