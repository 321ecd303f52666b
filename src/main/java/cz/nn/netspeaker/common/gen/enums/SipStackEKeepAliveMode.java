/*
 * Keep-alive mode codes: NONE is 0 and OPTION 1, via getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum SipStackEKeepAliveMode implements HasCode {
    NONE(0),
    OPTION(1);

    @Getter
    private final int code;

}
