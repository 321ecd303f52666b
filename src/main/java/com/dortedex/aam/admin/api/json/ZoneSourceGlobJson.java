/*
 * Flattened record of one source bound into one zone: ids and names of both the source and the
 * zone, the zone type, the source's priority group there, and flags for schedulers and control
 * functions using the binding, plus the full SourceJson. Lombok's builder lets code fill it field
 * by field, while Jackson uses the no-arguments constructor.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A source placed in a zone, with its priority group and what uses it there.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ZoneSourceGlobJson {

    @Schema(description = "Id of the zone source binding")
    private Integer id;

    @Schema(description = "Id of the source")
    private Integer sourceId;

    @Schema(description = "Name of the source")
    private String sourceName;

    @Schema(description = "Id of the zone")
    private Integer contentZoneId;

    @Schema(description = "Type of the zone")
    private NetspkEAamZoneType zoneType;

    @Schema(description = "Name of the zone")
    private String zoneName;

    @Schema(description = "Priority group of the source in the zone")
    private SourcePriorityGroup priorityGroup;

    /**
     * Names another binding by its id, not by a source or zone id.
     */
    @Schema(description = "Id of the binding right above this one in priority")
    private Integer precedingId;

    /**
     * Both flags are boxed Booleans, so either may be null as well as true or false.
     */
    @Schema(description = "True if a scheduler plays the source in the zone")
    private Boolean hasScheduler;

    @Schema(description = "True if a control function uses the source in the zone")
    private Boolean hasControlFunc;

    @Schema(description = "The source")
    private SourceJson source;
}
