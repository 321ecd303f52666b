/*
 * Names a source that a calendar event plays, by id and name.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A source played by a calendar event.
 */
@Getter
@Setter
@NoArgsConstructor
public class EventSourceJson {

    @Schema(description = "ID of source", example = "123")
    private Integer sourceId;

    @Schema(description = "Name of source")
    private String sourceName;

    /**
     * Stays null for events that do not play a file.
     */
    @Schema(description = "Played file, for PLAYFILE events only")
    private LibraryItemJson libraryItem;
}
