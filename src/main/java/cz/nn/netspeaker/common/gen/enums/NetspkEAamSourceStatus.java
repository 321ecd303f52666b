/*
 * Source status codes 0 to 3, running from DISABLED through INACTIVE and OPEN to STREAMING.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamSourceStatus implements HasCode {
    DISABLED(0),
    INACTIVE(1),
    OPEN(2),
    STREAMING(3);

    @Getter
    private final int code;

}
