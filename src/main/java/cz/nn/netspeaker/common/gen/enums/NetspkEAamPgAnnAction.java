/*
 * Action codes: PLAY_FILE is 0 and PLAY_TONE 1, each set explicitly and returned by getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamPgAnnAction implements HasCode {
    PLAY_FILE(0),
    PLAY_TONE(1);

    @Getter
    private final int code;

}
