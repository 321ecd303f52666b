/*
 * Weekday flags run from MONDAY, the lowest bit, to SUNDAY at 0x0040. MONDAY | FRIDAY gives
 * daymask 0x0011, and all seven days give 0x007F.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Codes are single bits: an opening-hours item's daymask holds one or more days.
 */
@AllArgsConstructor
public enum DbitfESchedulerDay implements HasCode {
    MONDAY(0x0001),
    TUESDAY(0x0002),
    WEDNESDAY(0x0004),
    THURSDAY(0x0008),
    FRIDAY(0x0010),
    SATURDAY(0x0020),
    SUNDAY(0x0040);

    @Getter
    private final int code;

}
