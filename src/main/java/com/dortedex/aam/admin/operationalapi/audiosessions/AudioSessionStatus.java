/*
 * Reports the state of one audio session: its id, playback state, start time, device availability,
 * priority and type. Lombok's @EqualsAndHashCode compares every field, and List equality depends
 * on order, so the same devices listed in a different order make two statuses unequal.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@Schema(description = "Audio session status object")
public class AudioSessionStatus {

    @Schema(description = "Unique audio session id",
            example = "156",
            accessMode = Schema.AccessMode.READ_ONLY,
            requiredMode = Schema.RequiredMode.REQUIRED
    )
    String id;

    /**
     * A String documented by the enum below, so any text can be stored here.
     */
    @Schema(description = "Status of this audio session.", implementation = AudioSessionEStatus.class, requiredMode = Schema.RequiredMode.REQUIRED)
    String status;

    /**
     * Held as text; nothing here parses or checks the date format.
     */
    @Schema(description = "Time when the audio session started playing.", example = "2023-01-12 12:53:32+0100", requiredMode = Schema.RequiredMode.REQUIRED)
    String playbackStarted;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, example = "[\"dev_1256\",\"dev_11\"]")
    @ArraySchema(schema = @Schema(implementation = String.class))
    List<String> availableDevices;

    @Schema(requiredMode = Schema.RequiredMode.REQUIRED, example = "[\"dev_136\",\"dev_31\"]")
    @ArraySchema(schema = @Schema(implementation = String.class))
    List<String> unavailableDevices;

    @Schema(description = "Priority of an audio session", example = "HIGH")
    String prio;

    @Schema(description = "The type of the audio session", examples = {"HTTP", "SIP", "RTP", "WS"})
    String type;

    /**
     * The constants are lowercase, so name() yields notPlaying and playing.
     */
    public enum AudioSessionEStatus {
        notPlaying,
        playing
    }
}
