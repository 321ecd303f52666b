/*
 * Object type codes 0 to 3 in declaration order, with ZONE at 2 and DEV_SINK at 3, each returned
 * by getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * SITE is 1, as AamSiteDaoImpl's SQL writes aap.objecttype=1. The crypt column also stores
 * UNKNOWN (0) for off and SITE (1) for on (GlobalSettingsServiceImpl).
 */
@AllArgsConstructor
public enum NetspkEAamPropType implements HasCode {
    UNKNOWN(0),
    SITE(1),
    ZONE(2),
    DEV_SINK(3);

    @Getter
    private final int code;

}
