/*
 * Licence state with two codes, EXPIRED 0 and ACTIVE 1; getCode() yields the integer matched
 * against the state column.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A zeroed state column reads as EXPIRED, never as ACTIVE.
 */
@AllArgsConstructor
public enum LicEAxisLicenceState implements HasCode {
    EXPIRED(0),
    ACTIVE(1);

    @Getter
    private final int code;

}
