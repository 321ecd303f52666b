/*
 * Pairs a content zone id with the priority group a source holds in that zone. zoneName is
 * read-only in the schema, so input needs only zoneId and priorityGroup, the group given by
 * constant name such as LOW.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A content zone of a source with the source's priority group in it.
 */
@Getter
@Setter
@NoArgsConstructor
public class SourceZonePriorityJson {

    @Schema(description = "Id of the content zone", example = "15")
    private Integer zoneId;

    @Schema(description = "Name of the content zone", accessMode = Schema.AccessMode.READ_ONLY)
    private String zoneName;

    @Schema(description = "Priority group of the source in the zone", example = "LOW")
    private SourcePriorityGroup priorityGroup;
}
