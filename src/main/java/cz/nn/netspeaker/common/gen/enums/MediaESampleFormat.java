/*
 * Sample format codes 0 to 5: the integer widths S8 to S32, then FLOAT and DOUBLE.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum MediaESampleFormat implements HasCode {
    S8(0),
    S16(1),
    S24(2),
    S32(3),
    FLOAT(4),
    DOUBLE(5);

    @Getter
    private final int code;

}
