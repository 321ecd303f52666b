/*
 * Links a source to a content zone with a priority group and three optional flags. All ids travel
 * as strings.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
public class SourceSelectionJson {
    /**
     * Typed as String here, while other JSON types in this package use Integer ids, so callers
     * parse them where numbers are needed.
     */
    @Schema(example = "3", description = "ID of the source selection")
    @Getter
    @Setter
    String id;

    @Schema(example = "2", description = "ID of the source")
    @Getter
    @Setter
    String sourceId;

    @Schema(example = "15", description = "ID of the content zone")
    @Getter
    @Setter
    String contentZoneId;

    @Schema(example = "MEDIUM", description = "Priority group. Possible values: HIGH, MEDIUM, LOW")
    @Getter
    @Setter
    SourcePriorityGroup priorityGroup;

    /**
     * Boxed Boolean, so a missing flag stays null instead of turning into false. muted and
     * queueable behave the same way.
     */
    @Schema(example = "true", description = "Flag, if the source selection is enabled. Possible values: true, false or null")
    @Getter
    @Setter
    Boolean enabled;

    @Schema(example = "true", description = "Flag, if the source selection is muted. Possible values: true, false or null")
    @Getter
    @Setter
    Boolean muted;

    @Schema(example = "true", description = "Flag, if the source selection is queueable. Possible values: true, false or null")
    @Getter
    @Setter
    Boolean queueable;
}
