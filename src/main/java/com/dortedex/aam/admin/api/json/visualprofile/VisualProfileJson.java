/*
 * Represents a visual profile sent to and returned by the API. It covers editable name,
 * description, display text with its layout, scrolling, colours and audio sync, playback limits by
 * repetition or duration, and an embedded light profile. Editable fields are JsonNullable and
 * start undefined, so a request can omit, clear or set each one independently. Read-only fields
 * report the id, whether lights are enabled, whether the profile is a paging or announcement
 * default, and whether it is used.
 */
package com.dortedex.aam.admin.api.json.visualprofile;

import com.dortedex.aam.admin.validation.annotation.SupportedCharset;

import cz.nn.netspeaker.common.gen.enums.DevEAxisDisplayTextLayout;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Size;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@NoArgsConstructor
@Setter
@Getter
@FieldNameConstants(level = AccessLevel.PUBLIC)
public class VisualProfileJson {

    @Schema (description = "Id of visual profile", accessMode = Schema.AccessMode.READ_ONLY)
    private Long id;

    @Schema (description = "Name of visual profile", implementation = String.class)
    @Size(max = 256)
    private JsonNullable<String> name = JsonNullable.undefined();

    @Schema (description = "Description of visual profile", implementation = String.class)
    @Size(max = 256)
    private JsonNullable<String> description = JsonNullable.undefined();

    /**
     * Checked by the SupportedCharset constraint with required set to false; the schema lists the
     * accepted single-byte ISO 8859 character sets.
     */
    @SupportedCharset(required = false)
    @Schema (description = "Text message. Supported encoding: Latin 1 (ISO/IEC 8859-1), Latin CE (ISO/IEC 8859-2), Greek (ISO/IEC 8859-7), Cyrillic (ISO/IEC 8859-5), Hebrew (ISO/IEC 8859-8)", implementation = String.class)
    private JsonNullable<String> text = JsonNullable.undefined();

    @Schema (description = "Text layout option", implementation = DevEAxisDisplayTextLayout.class)
    private JsonNullable<DevEAxisDisplayTextLayout> textLayout = JsonNullable.undefined();

    @Schema (description = "Speed of text scroll. 1 - the slowest, 10 - the fastest", implementation = Integer.class)
    @Min(value = 1)
    @Max(value = 10)
    private JsonNullable<Integer> scrollSpeed = JsonNullable.undefined();

    @Schema (description = "Font colour RGB #000000 - #FFFFFF", implementation = String.class)
    private JsonNullable<String> fontColourHex = JsonNullable.undefined();

    @Schema (description = "Background colour RGB #000000 - #FFFFFF", implementation = String.class)
    private JsonNullable<String> backgroundColourHex = JsonNullable.undefined();

    @Schema (description = "True if text should be synchronized with audio", implementation = Boolean.class)
    private JsonNullable<Boolean> audioSync = JsonNullable.undefined();

    /**
     * Repetition and duration are alternative limits; per its description, timeLimit picks
     * duration when true and repetition when false.
     */
    @Schema (description = "Repeat count. -1 for infinite", implementation = Integer.class)
    @Min(value = 1)
    @Max(value = 5)
    private JsonNullable<Integer> repetition = JsonNullable.undefined();

    @Schema (description = "True if limitation should be done by duration. False by repetition", implementation = Boolean.class)
    private JsonNullable<Boolean> timeLimit = JsonNullable.undefined();

    @Schema (description = "Playback time (s)", implementation = Integer.class)
    @Min(value = 1)
    @Max(value = 30)
    private JsonNullable<Integer> duration = JsonNullable.undefined();

    /**
     * A plain Boolean rather than JsonNullable, so it can be null in a response; the schema marks
     * it read-only.
     */
    @Schema (description = "True if light profile should be used", accessMode = Schema.AccessMode.READ_ONLY)
    private Boolean lightEnabled;

    /**
     * Wrapped in JsonNullable like the other editable fields, so the whole light configuration can
     * be omitted, cleared with null or replaced.
     */
    @Schema (description = "Configuration of light profile", implementation = LightProfileJson.class)
    private JsonNullable<LightProfileJson> lightProfile = JsonNullable.undefined();

    /**
     * These three flags are primitive booleans, so they default to false and are never null in
     * responses.
     */
    @Schema (description = "True if profile is used as default one for paging", accessMode = Schema.AccessMode.READ_ONLY)
    private boolean pagingDefault;

    @Schema (description = "True if profile is used as default one for announcement", accessMode = Schema.AccessMode.READ_ONLY)
    private boolean announcementDefault;

    @Schema (description = "True if profile is used", accessMode = Schema.AccessMode.READ_ONLY)
    private boolean used;
}
