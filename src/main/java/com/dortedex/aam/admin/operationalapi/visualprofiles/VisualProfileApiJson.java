/*
 * Public API form of a visual profile: display text settings, an optional light profile, and the
 * categories for which the profile is the global default. VisualProfileApiUtil fills it from the
 * internal VisualProfileJson plus the global settings, and the controller returns it as JSON. Only
 * id and used are marked READ_ONLY. The other fields carry size, range and charset constraints
 * that apply when this type is validated.
 */
package com.dortedex.aam.admin.operationalapi.visualprofiles;

import com.dortedex.aam.admin.validation.annotation.SupportedCharset;

import cz.nn.netspeaker.common.gen.enums.DevEAxisDisplayTextLayout;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

/**
 * VisualProfileApiUtil uses the no-argument constructor and then sets each field in turn.
 */
@NoArgsConstructor
@FieldNameConstants
@Getter
@Setter
public class VisualProfileApiJson {

    @Schema(description = "Id of visual profile", example = "54", accessMode = Schema.AccessMode.READ_ONLY)
    private Long id;

    @Size(max = 256)
    @Schema(description = "Name of visual profile", example = "Red blink")
    private String name;

    @Size(max = 256)
    @Schema(description = "Description of visual profile", example = "Red blink for attention")
    private String description;

    /**
     * Checked by the custom SupportedCharset constraint with required = false; the schema text
     * lists the charsets clients may use.
     */
    @SupportedCharset(required = false)
    @Schema(description = "Text message. Supported encoding: Latin 1 (ISO/IEC 8859-1), Latin CE (ISO/IEC 8859-2), Greek (ISO/IEC 8859-7), Cyrillic (ISO/IEC 8859-5), Hebrew (ISO/IEC 8859-8)", example = "Attention! Announcement ongoing.")
    private String text;

    @Schema(description = "Determines the layout and scrolling behavior of the text message on visual output devices. Large text is displayed on a single line and scrolls horizontally. Medium and small text is displayed across multiple lines and scrolls vertically.", example = "SMALL", implementation = DevEAxisDisplayTextLayout.class)
    private DevEAxisDisplayTextLayout textLayout;

    @Schema(description = "Speed of text scroll. 1 - the slowest, 10 - the fastest", example = "5")
    @Min(1)
    @Max(10)
    private Integer textScrollSpeed;

    @Schema(description = "Font color RGB #000000 - #FFFFFF", example = "#0000FF")
    private String textColor;

    @Schema(description = "Background color RGB #000000 - #FFFFFF", example = "FF0000")
    private String textBackgroundColor;

    @Schema(description = "True if text should be synchronized with audio")
    private Boolean audioSync;

    /**
     * textTimeLimit chooses between textRepetition and textDuration when audioSync is false; for
     * example, textTimeLimit false with textRepetition 3 scrolls the text three times.
     */
    @Schema(description = "The number of times the text message will scroll across the display before it disappears.")
    @Min(1)
    @Max(5)
    private Integer textRepetition;

    @Schema(description = "Determines the text display control method when textAudioSync is false. If true, the text will be shown for the duration specified by textDuration. If false, the text will be displayed the number of times defined by textRepetition.")
    private Boolean textTimeLimit;

    @Min(1)
    @Max(30)
    @Schema(description = "Playback time (s)")
    private Integer textDuration;

    @Schema(description = "True if light profile should be used", example = "true")
    private Boolean lightEnabled;

    @Schema(description = "Configuration of light profile")
    private LightProfileApiJson lightProfile;

    /**
     * Null rather than empty when the profile is the default for no category, because
     * VisualProfileApiUtil returns null in that case.
     */
    @Schema(description = "List of categories where this profile is default with enabled flag")
    private List<DefaultCategory> defaultCategories;

    /**
     * Primitive, so it defaults to false and is never null.
     */
    @Schema(description = "True if profile is used", accessMode = Schema.AccessMode.READ_ONLY)
    private boolean used;
}
