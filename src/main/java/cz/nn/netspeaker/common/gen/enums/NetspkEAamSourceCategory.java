/*
 * Source category codes 0 to 3. For example, ANNOUNCEMENT.getCode() returns 1, which is therefore
 * the ANNOUNCEMENT library's id.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The ANNOUNCEMENT library's id equals ANNOUNCEMENT's code (GlobalSettingsServiceImpl).
 */
@AllArgsConstructor
public enum NetspkEAamSourceCategory implements HasCode {
    MUSIC(0),
    ANNOUNCEMENT(1),
    PAGING(2),
    ADVERTISEMENT(3);

    @Getter
    private final int code;

}
