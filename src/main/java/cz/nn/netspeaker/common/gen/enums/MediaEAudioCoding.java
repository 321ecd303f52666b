/*
 * Audio coding codes 0 to 6, PCM first and MP3 last, each returned by the Lombok-generated
 * getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum MediaEAudioCoding implements HasCode {
    PCM(0),
    G711_ULAW(1),
    G711_ALAW(2),
    G722(3),
    OPUS(4),
    MP2(5),
    MP3(6);

    @Getter
    private final int code;

}
