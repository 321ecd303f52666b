/*
 * Event-log entry for a playback, naming the source and the zone as text.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.enums.EventCategory;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * A playback of a source in a zone.
 */
@Getter
@Setter
public class PlaybackEventLogItem extends AbstractEventLogItem {

    @Schema(description = "Name of the played source")
    private String sourceName;

    @Schema(description = "Name of the zone the source played in")
    private String zoneName;

    /**
     * The constructor fixes the inherited category to PLAYBACK.
     */
    public PlaybackEventLogItem() {
        this.category = EventCategory.PLAYBACK;
    }
}
