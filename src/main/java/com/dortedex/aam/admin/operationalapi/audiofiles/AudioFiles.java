/*
 * Response and notification shape for one audio file or playlist in the operational API, with
 * Lombok accessors and OpenAPI schema metadata.
 */
package com.dortedex.aam.admin.operationalapi.audiofiles;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(description = "Audio files object")
public class AudioFiles {

    /**
     * AudioFilesService builds playlist ids as this prefix plus the source id, for example
     * "plst_12", and strips it again on lookup; ids without it are file ids.
     */
    public static final String PLAYLIST_ID_PREFIX = "plst_";

    @Schema(description = "Unique audio file id", example = "156", requiredMode = Schema.RequiredMode.REQUIRED)
    String id;

    @Schema(description = "File name or nice name for the audio file", example = "Closing announcement.mp3", requiredMode = Schema.RequiredMode.REQUIRED)
    String name;

    /**
     * Filled from millisecond durations divided by 1000, so 35613 ms becomes 35.613.
     */
    @Schema(description = "Audio length in seconds", example = "35.613", requiredMode = Schema.RequiredMode.REQUIRED)
    Double length;

    @Schema(description = "Optional folder information for the audio file", example = "/Closing/", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    String path;

    @Schema(description = "The library containing the audio file", example = "Announcement",
            allowableValues = {"Announcement", "Music"}, requiredMode = Schema.RequiredMode.REQUIRED)
    String library;

    @Schema(description = "Info to distinguish file/playlist", example = "FILE", implementation = AudioFilesType.class)
    AudioFilesType type;
}
