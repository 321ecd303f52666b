/*
 * Accessory detection flag: NOT_DETECTED is 0 and DETECTED 1, both read through getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamAccessoryState implements HasCode {
    NOT_DETECTED(0),
    DETECTED(1);

    @Getter
    private final int code;

}
