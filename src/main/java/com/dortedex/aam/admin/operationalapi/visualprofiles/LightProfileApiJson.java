/*
 * Read-only API view of the light profile attached to a visual profile, which VisualProfileApiUtil
 * fills field by field from the web-layer light profile. Every property is marked READ_ONLY in the
 * OpenAPI schema, so it is documented as appearing in responses only. The Jakarta constraints
 * document the accepted ranges.
 */
package com.dortedex.aam.admin.operationalapi.visualprofiles;

import cz.nn.netspeaker.common.gen.enums.DevEAxisLightColour;
import cz.nn.netspeaker.common.gen.enums.DevEAxisLightPattern;
import cz.nn.netspeaker.common.gen.enums.DevEAxisLightType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

/**
 * Lombok generates a nested Fields class that holds each field name as a String constant,
 * alongside the getters and setters.
 */
@FieldNameConstants
@Getter
@Setter
public class LightProfileApiJson {

    @Schema(description = "Id of light profile", example = "43", accessMode = Schema.AccessMode.READ_ONLY)
    private Long id;

    @Schema(description = "Name of light profile", example = "Normal announcement", accessMode = Schema.AccessMode.READ_ONLY)
    private String name;

    @Schema(description = "Description of light profile", example = "Visual profile for normal announcements", accessMode = Schema.AccessMode.READ_ONLY)
    private String description;

    @Schema(description = "The type of LED this light profile is using. This value indicates whether the profile controls the audio LEDs (used to indicate audio status like recording) or signaling LEDs (used for attention-calling alerts).", example = "SIGNALING", accessMode = Schema.AccessMode.READ_ONLY)
    private DevEAxisLightType type;

    @Schema(description = "Light pattern", example = "BLINK", implementation = DevEAxisLightPattern.class, accessMode = Schema.AccessMode.READ_ONLY)
    private DevEAxisLightPattern pattern;

    /**
     * NotEmpty rejects both a null set and an empty set when this object is validated.
     */
    @NotEmpty
    @Schema(description = "Set of colors for strobe", implementation = DevEAxisLightColour.class, accessMode = Schema.AccessMode.READ_ONLY)
    private Set<DevEAxisLightColour> colors;

    /**
     * Min and Max accept null, so an absent intensity passes, while a present value must lie in
     * 1..5.
     */
    @Min(1)
    @Max(5)
    @Schema(description = "Intensity of lights. 0 - the lowest, 5 - the highest", example = "3", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer intensity;

    @Min(1)
    @Max(5)
    @Schema(description = "Speed of strobe. 0 - the slowest, 5 - the fastest", example = "3", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer speed;

    @Schema(description = "If true, the light duration is synchronized with the audio playback, meaning the strobe will disappear when the audio finishes. If false, the strobe duration is controlled by duration.", example = "true", accessMode = Schema.AccessMode.READ_ONLY)
    private Boolean audioSync;

    /**
     * Range is 1..30 seconds and null passes; per the schema text, it only governs the strobe when
     * audioSync is false.
     */
    @Min(1)
    @Max(30)
    @Schema(description = "Strobe time (s)", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer duration;
}
