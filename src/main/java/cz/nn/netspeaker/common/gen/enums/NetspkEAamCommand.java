/*
 * Command codes 0 to 2 in declaration order, from CONTROL_PROP_SOURCE_SESSION to
 * IDENTIFY_ACCESSORY, each returned by getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamCommand implements HasCode {
    CONTROL_PROP_SOURCE_SESSION(0),
    STOP_SESSION(1),
    IDENTIFY_ACCESSORY(2);

    @Getter
    private final int code;

}
