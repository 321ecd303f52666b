/*
 * Licensing status codes 0 to 4, from NON_LICENSED to the two grace states GRACE_LOCAL and
 * GRACE_AXIS, each set explicitly.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum LicEAxisStatus implements HasCode {
    NON_LICENSED(0),
    TRIAL(1),
    LICENSED(2),
    GRACE_LOCAL(3),
    GRACE_AXIS(4);

    @Getter
    private final int code;

}
