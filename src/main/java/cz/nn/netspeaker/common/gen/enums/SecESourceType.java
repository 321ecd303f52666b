/*
 * Source type codes: USER is 0 and GROUP 1, via getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum SecESourceType implements HasCode {
    USER(0),
    GROUP(1);

    @Getter
    private final int code;

}
