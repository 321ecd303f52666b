/*
 * Source type codes 0 to 5, INPUT first and PAGING_2WAY last, each returned by getCode().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamSourceType implements HasCode {
    INPUT(0),
    RTP(1),
    PLAYLIST(2),
    WEB(3),
    PAGING(4),
    PAGING_2WAY(5);

    @Getter
    private final int code;

}
