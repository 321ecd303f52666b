/*
 * Identifies a physical zone by id; name and path are read-only in the schema and are filled in
 * only on output.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A physical zone bound to a volume control. Only id is read from requests.
 */
@Getter
@Setter
@NoArgsConstructor
public class ZoneBriefJson {

    /**
     * NotNull applies only where the object is validated, for example a Valid request body; a
     * missing id then fails validation.
     */
    @NotNull
    @Schema(description = "Id of zone", example = "12")
    private Integer id;

    @Schema(description = "Name of zone", accessMode = Schema.AccessMode.READ_ONLY)
    private String name;

    @Schema(description = "Path of the zone in the zone tree", accessMode = Schema.AccessMode.READ_ONLY)
    private String path;
}
