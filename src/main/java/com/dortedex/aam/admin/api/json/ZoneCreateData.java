/*
 * Carries data for a new zone: name is required and must match the same whitespace pattern used
 * for volume control names. Lombok equality compares all four fields.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.validation.annotation.ZoneExists;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@Getter
@Setter
@EqualsAndHashCode
@FieldNameConstants
public class ZoneCreateData {
    @Schema(example = "Zone A")
    @NotNull
    @Pattern(regexp = "^[^\\s]+(\\s+[^\\s]+)*$")
    String name; // name of the zone
    NetspkEAamZoneType type; // zone type
    /**
     * Null is allowed here; a given value is checked by ZoneExists with required false and
     * rootZonePossible true.
     */
    @Schema(example = "1")
    @ZoneExists(required = false, rootZonePossible = true)
    Integer parentZoneId; // ID of the parent zone
    NetspkEAamDefaultBool hasMulticast;
}
