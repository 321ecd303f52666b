/*
 * Message transport codes: UDP is 0, TCP 1 and TLS 2, each set explicitly.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum SipEMsgTransport implements HasCode {
    UDP(0),
    TCP(1),
    TLS(2);

    @Getter
    private final int code;

}
