/*
 * Plain bean with generated accessors. The Schema annotations only document the three fields for
 * OpenAPI and mark each one as required; they do not validate input.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A source of a device target, e.g. its line-in.
 */
@Getter
@Setter
@NoArgsConstructor
@Schema(description = "Source of a device target")
public class TargetSource {

    @Schema(description = "Unique source id", example = "dsc_15", requiredMode = Schema.RequiredMode.REQUIRED)
    private String id;

    @Schema(description = "Source nice name", example = "Line-In", requiredMode = Schema.RequiredMode.REQUIRED)
    private String name;

    /**
     * Boxed Boolean, so a missing value stays null rather than becoming false.
     */
    @Schema(description = "Indicates if the source is enabled", example = "true", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean enabled;
}
