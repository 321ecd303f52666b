/*
 * Request body for a partial accessory update. Every field is a JsonNullable that starts
 * undefined, so a property left out of the JSON can be told apart from one sent as null. The two
 * zone fields are checked by ZoneExists against one allowed zone type each.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.accessories;

import com.dortedex.aam.admin.validation.annotation.ZoneExists;
import com.fasterxml.jackson.annotation.JsonInclude;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

/**
 * Lombok generates a nested Fields class with each field name as a String constant, such as
 * Fields.destinationId.
 */
@FieldNameConstants
@Getter
@Setter
public class AccessoryUpdateData {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(description = "Name of accessory", example = "Jane Roe", implementation = String.class)
    private JsonNullable<String> name = JsonNullable.undefined();

    /**
     * The volume control must name a VOLUME zone and the destination a CONTENT zone;
     * required=false lets either be left out. The schema's implementation type makes the API docs
     * show the wrapped Integer instead of JsonNullable.
     */
    @ZoneExists(required = false, types = {NetspkEAamZoneType.VOLUME})
    @Schema(description = "Assigned volume control", implementation = Integer.class)
    private JsonNullable<Integer> volumeControlId = JsonNullable.undefined();

    @ZoneExists(required = false, types = NetspkEAamZoneType.CONTENT)
    @Schema(description = "Assigned destination", implementation = Integer.class)
    private JsonNullable<Integer> destinationId = JsonNullable.undefined();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(description = "Accessory enabled/disabled", example = "true", implementation = Boolean.class)
    private JsonNullable<Boolean> enabled = JsonNullable.undefined();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(description = "Accessory lock enabled/disabled", example = "true", implementation = Boolean.class)
    private JsonNullable<Boolean> lockEnabled = JsonNullable.undefined();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(description = "Time to auto lock", example = "30", implementation = Integer.class)
    private JsonNullable<Integer> lockTimeout = JsonNullable.undefined();
}
