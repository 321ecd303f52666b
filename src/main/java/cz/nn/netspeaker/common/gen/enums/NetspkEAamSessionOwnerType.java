/*
 * Session owner codes: UNKNOWN is 0 and WEB 1, each set explicitly in its constructor call.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamSessionOwnerType implements HasCode {
    UNKNOWN(0),
    WEB(1);

    @Getter
    private final int code;

}
