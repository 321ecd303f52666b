/*
 * First and last port are boxed integers, so either may be null; the class holds them without any
 * range check.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Port range used for audio streams.
 */
@Getter
@Setter
@NoArgsConstructor
public class PortRangeJson {

    @Schema(description = "First port", example = "10000")
    private Integer from;

    @Schema(description = "Last port", example = "11999")
    private Integer to;
}
