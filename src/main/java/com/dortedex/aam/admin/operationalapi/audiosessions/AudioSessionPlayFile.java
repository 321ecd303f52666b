/*
 * Describes a file playback: the ids to play, a repeat count, visual profile settings and display
 * text. fileIds and repeat use JsonNullable so that an absent property (undefined) differs from an
 * explicit null. Bean Validation evaluates isValidPlaylist through @AssertTrue, which in turn
 * relies on containsPlaylistId and isPlaylistId, and @JsonIgnore keeps these methods out of the
 * JSON.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.dortedex.aam.admin.validation.annotation.SupportedCharset;
import com.dortedex.aam.admin.validation.annotation.VisualProfileExists;
import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.AssertTrue;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.openapitools.jackson.nullable.JsonNullable;

@Getter
@Setter
public class AudioSessionPlayFile {

    @Schema(implementation = String[].class, nullable = true,
    description = "Audio file ids to be play in sequence. Files will play in the order specified in the array, with each file starting immediately after the previous one completes.",
    example = "[\"12\",\"15\"]")
    JsonNullable<List<String>> fileIds = JsonNullable.undefined();

    /**
     * Undefined by default, so an omitted repeat can be told apart from an explicit null.
     */
    @Schema(description = "Indicating number of times the audio files will be played. A number lower or equal to zero indicates an infinite number of repetitions (stopped by calling stopAudioFiles or deleting the audioSession)", defaultValue = "1", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "5", implementation = Integer.class)
    JsonNullable<Integer> repeat = JsonNullable.undefined();

    @Schema(description = "Controls visual profile usage. Set to TRUE to use a specific profile, FALSE to disable visuals, or DEFAULT to use the site's configured profile.", implementation = NetspkEAamDefaultBool.class)
    private NetspkEAamDefaultBool visualProfileEnabled;

    @VisualProfileExists(required = false)
    @Schema(description = "Controls what visual profile to be used with this playback.")
    private Long visualProfileId;

    @Schema(
            description = "Optional text message to display on visual output devices, which overrides the text property defined within the associated visual profile. If this field is omitted, the text from the visual profile will be used.",
            example = "Emergency: Evacuate Building Now"
    )
    @SupportedCharset(required = false)
    private String customText;

    @JsonIgnore
    @AssertTrue(message = "Only one playlist may be used and when playlist is used fileIds must not contain any other files and repeat, visualProfileEnabled, visualProfileId and customText must not be set.")
    public boolean isValidPlaylist() {
        if (containsPlaylistId()) {
            // With a playlist, exactly one id is allowed, and repeat and the three visual fields
            // must all be empty; repeat.orElse(null) is null for both an undefined value and an
            // explicit null. Example: ["plst_7"] passes, while ["plst_7","12"] fails because its
            // size is 2.
            return fileIds.get().size() == 1 && (repeat == null || repeat.orElse(null) == null) && visualProfileEnabled == null && visualProfileId == null && customText == null;
        }
        return true;
    }

    @JsonIgnore
    public boolean containsPlaylistId() {
        // Returns false for a null field, an undefined value or an explicit null list, so
        // isValidPlaylist then passes.
        return fileIds != null && fileIds.isPresent() && fileIds.get() != null
                && fileIds.get().stream().anyMatch(this::isPlaylistId);
    }

    @JsonIgnore
    private boolean isPlaylistId(String fileId) {
        // Null or blank entries count as playlist ids, so ["12", ""] is treated as a playlist
        // request and fails the single-id rule.
        if (fileId == null || fileId.isBlank()) {
            return true;
        }
        return fileId.startsWith("plst_");
    }
}
