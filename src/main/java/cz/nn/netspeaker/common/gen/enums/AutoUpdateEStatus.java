/*
 * Status codes with only UPDATE_READY, at 0; getCode() returns the explicit code.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum AutoUpdateEStatus implements HasCode {
    UPDATE_READY(0);

    @Getter
    private final int code;

}
