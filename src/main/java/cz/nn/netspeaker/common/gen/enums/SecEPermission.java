/*
 * Permission codes 0 to 11. Each write permission is its own constant, so AAM_SIP_SERVER_WRITE (7)
 * implies nothing about AAM_SIP_SERVER_READ (6) here.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum SecEPermission implements HasCode {
    AAM_AGENDA_READ(0),
    AAM_DEVICES_READ(1),
    AAM_GLOBAL_SETTINGS_READ(2),
    AAM_GLOBAL_SETTINGS_WRITE(3),
    AAM_MUTE_API(4),
    AAM_PAGING_READ(5),
    AAM_SIP_SERVER_READ(6),
    AAM_SIP_SERVER_WRITE(7),
    AAM_SITE_READ(8),
    AAM_SOURCE_READ(9),
    AAM_VISUAL_PROFILE_READ(10),
    AAM_ZONE_READ(11);

    @Getter
    private final int code;

}
