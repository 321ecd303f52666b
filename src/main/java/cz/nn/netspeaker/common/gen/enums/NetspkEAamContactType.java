/*
 * Contact type codes: SYSTEM is 0 and CONTENT 1, returned through the generated getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamContactType implements HasCode {
    SYSTEM(0),
    CONTENT(1);

    @Getter
    private final int code;

}
