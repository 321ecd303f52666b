/*
 * Temporary type codes 0 to 2: ZONE, DEV_SOURCE and DEV_SOURCE_REF, each set explicitly.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamTemporaryType implements HasCode {
    ZONE(0),
    DEV_SOURCE(1),
    DEV_SOURCE_REF(2);

    @Getter
    private final int code;

}
