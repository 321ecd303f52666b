/*
 * Event types for configuration log entries, numbered 0 to 17 without gaps. getCode() returns the
 * explicit number, not ordinal().
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * NONE (0) is the default of @ConfigurationLog.specificEventType, for calls without a specific
 * event.
 */
@AllArgsConstructor
public enum NetspkEAamConfigLogType implements HasCode {
    NONE(0),
    API_SETTINGS(1),
    AUDIO_SETTINGS(2),
    CALENDAR_SETTINGS(3),
    CONTACT_SETTINGS(4),
    DISPLAY_PROFILE_SETTINGS(5),
    LICENCE_UPLOAD(6),
    PAGING_SETTINGS(7),
    PROXY_SETTINGS(8),
    SCHEDULING_AND_CONTENT_SETTINGS(9),
    VISUAL_PROFILE_SETTINGS(10),
    VOLUMES_CHANGE(11),
    AUDIO_SESSION_PLAY_FILE(12),
    AUDIO_SESSION_PLAY_ONE_SHOT_FILE(13),
    AUDIO_SESSION_PLAY_UPLOAD(14),
    AUDIO_SESSION_STOP_FILE(15),
    NET_IP_FILTER_RULE_CREATE(16),
    /**
     * These codes happen to match declaration order, but only the explicit code counts: moving a
     * constant keeps its code, while changing a code changes which constant that number maps to.
     */
    NET_IP_FILTER_RULE_DELETE(17);

    @Getter
    private final int code;

}
