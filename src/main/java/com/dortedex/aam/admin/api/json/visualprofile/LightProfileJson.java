/*
 * Describes the light profile of a visual profile. It has read-only identity and type fields
 * returned to clients, and writable strobe settings for pattern, colours, intensity, speed, audio
 * sync and duration. The writable fields are JsonNullable and start undefined, so a request can
 * leave a setting out, send it as null, or send a value, and each case stays distinguishable. No
 * constructor annotation is declared, so the class keeps Java's implicit no-argument constructor.
 */
package com.dortedex.aam.admin.api.json.visualprofile;

import cz.nn.netspeaker.common.gen.enums.DevEAxisLightColour;
import cz.nn.netspeaker.common.gen.enums.DevEAxisLightPattern;
import cz.nn.netspeaker.common.gen.enums.DevEAxisLightType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotEmpty;

import java.util.Set;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@Setter
@Getter
@FieldNameConstants(level = AccessLevel.PUBLIC)
public class LightProfileJson {
    @Schema (description = "Id of light profile", accessMode = Schema.AccessMode.READ_ONLY)
    private Long id;

    @Schema (description = "Name of light profile", accessMode = Schema.AccessMode.READ_ONLY)
    private String name;

    @Schema (description = "Description of light profile", accessMode = Schema.AccessMode.READ_ONLY)
    private String description;

    @Schema (description = "LED pattern", accessMode = Schema.AccessMode.READ_ONLY)
    private DevEAxisLightType type;

    @Schema(description = "LED pattern", implementation = DevEAxisLightPattern.class)
    private JsonNullable<DevEAxisLightPattern> pattern = JsonNullable.undefined();

    /**
     * Being a Set, repeated colours in a request collapse to one entry.
     */
    @Schema(description = "Set of colours for strobe", implementation = DevEAxisLightColour.class)
    @NotEmpty
    private JsonNullable<Set<DevEAxisLightColour>> colours = JsonNullable.undefined();

    @Schema (description = "Intensity of lights. 0 - the lowest, 5 - the highest", implementation = Integer.class)
    @Min(value = 1)
    @Max(value = 5)
    private JsonNullable<Integer> intensity = JsonNullable.undefined();

    @Schema (description = "Speed of strobe. 0 - the slowest, 5 - the fastest", implementation = Integer.class)
    @Min(value = 1)
    @Max(value = 5)
    private JsonNullable<Integer> speed = JsonNullable.undefined();

    @Schema (description = "True if strobe should be synchronized with audio", implementation = Boolean.class)
    private JsonNullable<Boolean> audioSync = JsonNullable.undefined();

    @Schema (description = "Strobe time (s)", implementation = Integer.class)
    @Min(value = 1)
    @Max(value = 30)
    private JsonNullable<Integer> duration = JsonNullable.undefined();

}
