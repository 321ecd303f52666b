package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * SITE is 1, as AamSiteDaoImpl's SQL writes aap.objecttype=1.
 */
@AllArgsConstructor
public enum NetspkEAamPropType implements HasCode {
    SITE(1),
    ZONE(2),
    DEV_SINK(3);

    @Getter
    private final int code;

}
