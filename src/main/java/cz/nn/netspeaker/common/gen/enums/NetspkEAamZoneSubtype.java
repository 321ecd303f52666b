/*
 * Zone subtype codes 0 to 2: PAGING_ONEWAY, PAGING_TWOWAY and PAGING_FILE.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum NetspkEAamZoneSubtype implements HasCode {
    PAGING_ONEWAY(0),
    PAGING_TWOWAY(1),
    PAGING_FILE(2);

    @Getter
    private final int code;

}
