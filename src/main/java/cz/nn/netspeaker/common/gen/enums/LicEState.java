/*
 * Licence row state held as codes 0, 1 and 2. Lombok generates the constructor that stores each
 * code and the getCode() accessor that returns it.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * State of an uploaded licence row: INSTALLED while it waits to be checked, then VALID or
 * INVALID (the refused outcome that GlobalSettingsController reports as 422).
 */
@AllArgsConstructor
public enum LicEState implements HasCode {
    INSTALLED(0),
    VALID(1),
    INVALID(2);

    @Getter
    private final int code;

}
