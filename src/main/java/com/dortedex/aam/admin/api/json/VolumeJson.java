/*
 * Holds a gain and mute setting. gainOffset must lie in -100..0 when it is given, because Min and
 * Max let null through. muted is a three-valued enum that has DEFAULT alongside TRUE and FALSE.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
@Getter
@Setter
public class VolumeJson {
    @Min(-100L)
    @Max(0L)
    @Schema(example = "-50", description = "Set the gainOffset value in range -100 to 0 to site.")
    private Integer gainOffset;
    @Schema(example = "TRUE", description = "Return whether category is muted, possible values: DEFAULT, FALSE, TRUE")
    private NetspkEAamDefaultBool muted;
}
