/*
 * Reason codes 0 to 5. Each constant's code is set explicitly, so reordering the constants would
 * not change what getCode() returns.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum LicEAxisStatusReason implements HasCode {
    LICENSE_EXPIRED(0),
    TRIAL_EXPIRED(1),
    EXPIRED(2),
    RESYNC(3),
    RESYNC_PASSED(4),
    EXPANDED_NETWORK(5);

    @Getter
    private final int code;

}
