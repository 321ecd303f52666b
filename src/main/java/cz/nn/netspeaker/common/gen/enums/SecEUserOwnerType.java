/*
 * User owner type codes: MAIN is 0 and SITE 1, via getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum SecEUserOwnerType implements HasCode {
    MAIN(0),
    SITE(1);

    @Getter
    private final int code;

}
