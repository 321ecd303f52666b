/*
 * Carries a device display profile in API requests and responses: clock format, date and seconds
 * flags, clock language, colours, when the display turns on, and brightness. Bean Validation
 * annotations bound the optional fields, and isRangeValid ties rangeMin to rangeMax. Lombok adds
 * accessors, a no-argument constructor and public field-name constants.
 */
package com.dortedex.aam.admin.api.json.visualprofile;

import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.DevEAxisDisplayLang;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.AssertTrue;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Pattern;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@Getter
@Setter
@NoArgsConstructor
@FieldNameConstants(level = AccessLevel.PUBLIC)
public class DisplayProfileJson {

    @Schema (description = "Flag wether to use 24 hour clock or not")
    private Boolean use24hourClock;

    @Schema (description = "Flag wether to show date or not")
    private Boolean showDate;

    @Schema (description = "Flag wether to show seconds or not")
    private Boolean showSeconds;

    @Schema(description = "Language localization of the display clock")
    private DevEAxisDisplayLang displayLanguage;

    /**
     * Accepts '#' followed by exactly three or six hex digits in either case, so '#0aF' and
     * '#00AAFF' pass while '#0aF0' or '00AAFF' fail; a null value passes.
     */
    @Pattern(regexp = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")
    @Schema (description = "Background colour RGB #000000 - #FFFFFF")
    private String backgroundColourHex;

    @Pattern(regexp = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")
    @Schema (description = "Font colour RGB #000000 - #FFFFFF")
    private String fontColourHex;

    @Schema (description = "Display availability trigger")
    private EdisplayAvailability displayAvailability;

    @Min(value = 1)
    @Max(value = 60)
    @Schema (description = "Time when the display should be turned on if displayAvailability is set to PRESENCE_DETECTED")
    private Integer standbyTime;

    @Schema (description = "Flag wether to use adaptive brightness or not")
    private Boolean adaptive;

    @Min(value = 1)
    @Max(value = 7)
    @Schema (description = "Minimum brightness level when adaptive brightness is enabled")
    private Integer rangeMin;

    @Min(value = 1)
    @Max(value = 7)
    @Schema (description = "Maximum brightness level when adaptive brightness is enabled")
    private Integer rangeMax;

    @Min(value = 1)
    @Max(value = 7)
    @Schema (description = "Brightness level when adaptive brightness is disabled")
    private Integer level;

    /**
     * Validated as a boolean property and kept out of JSON. It compares only when both ends are
     * set: rangeMin 5 with rangeMax 3 fails, 3 with 3 passes, and a missing end always passes.
     */
    @AssertTrue(message = "Invalid range. Minimum value must be less than or equal to maximum value")
    @JsonIgnore
    private boolean isRangeValid() {
        if ((rangeMin != null) && (rangeMax != null)) {
            return rangeMin <= rangeMax;
        }
        return true;
    }
}
