/*
 * Channel layout codes: MONO is 0 and STEREO 1, via getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEChannelLayout implements HasCode {
    MONO(0),
    STEREO(1);

    @Getter
    private final int code;

}
