/*
 * Maps six constants to the integer codes 0 to 5 in declaration order, each read through a
 * Lombok-generated getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum MediaEAudioPagingToneAction implements HasCode {
    SILENT(0),
    GEN_425Hz(1),
    THROUGH(2),
    REPEAT(3),
    MIX(4),
    DROWN(5);
    
    @Getter
    private final int code;

}
