/*
 * Declares no constants, so values() is empty, the Lombok constructor is never called, and no code
 * maps to a constant.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * No caller names a constant yet: LicenseStateJson.stateType stays null until one does.
 */
@AllArgsConstructor
public enum LicESourceType implements HasCode {
    ;

    @Getter
    private final int code;

}
