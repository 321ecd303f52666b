package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

/**
 * Params of reset volume of sink, zone or all zones of site (root zone)
 */
@FieldNameConstants
public class ResetVolumeJson {
    /**
     * Primitive boolean: if omitted from the request it is false, so only the site volume is
     * reset.
     */
    @Getter
    @Setter
    @Schema(example = "true", description = "If true set the value for all subzones of (global) site. Otherwise the site volume to reset.")
    private boolean recursive;
}
