/*
 * Selects which code set a result id is read against: GENERAL is 0 and MEDIA 1, both returned by
 * Lombok's getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum AppEResultType implements HasCode {
    GENERAL(0),
    /**
     * result_id is a MediaEResult code (the engine's playback and file checks).
     */
    MEDIA(1);

    @Getter
    private final int code;

}
