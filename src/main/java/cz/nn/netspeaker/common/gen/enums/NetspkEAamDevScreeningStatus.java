/*
 * Screening status codes that define only OK, at code 0.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamDevScreeningStatus implements HasCode {
    OK(0);

    @Getter
    private final int code;

}
