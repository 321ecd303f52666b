/*
 * Status codes 0 to 9 in declaration order; the three UNSUPPORTED_ constants take the highest
 * codes, 7 to 9.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamStatus implements HasCode {
    UNMANAGED(0),
    OFFLINE(1),
    NO_LICENCE(2),
    FACTORY_DEFAULTS(3),
    UNAUTHORIZED(4),
    SYNCHRONIZED(5),
    STREAMING(6),
    UNSUPPORTED_HOST_FW(7),
    UNSUPPORTED_DEV_TYPE(8),
    UNSUPPORTED_TRANSPORT(9);

    @Getter
    private final int code;

}
