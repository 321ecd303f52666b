/*
 * Zone type codes 0 to 4. ZoneExistsValidator matches a zone's getTypeEnum() against these
 * constants.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamZoneType implements HasCode {
    PHYSICAL(0),
    CONTENT(1),
    VOLUME(2),
    PAGING(3),
    WEB_AUDIO_SESSION(4);

    @Getter
    private final int code;

}
