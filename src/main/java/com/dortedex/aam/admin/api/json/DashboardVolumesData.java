/*
 * Holds three primitive booleans, so the JSON always carries every category.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Mute state per content category; the constructor takes music, announcement, paging.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DashboardVolumesData {

    /**
     * An unset category defaults to false, meaning not muted.
     */
    @Schema(description = "True if music is muted")
    private boolean musicMuted;

    @Schema(description = "True if announcements are muted")
    private boolean announcementMuted;

    @Schema(description = "True if paging is muted")
    private boolean pagingMuted;
}
