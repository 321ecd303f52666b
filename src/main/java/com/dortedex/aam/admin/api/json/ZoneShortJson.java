/*
 * Holds the same three fields as ZoneShortFlatJson, that is id, name and zone type, with Lombok
 * accessors and a no-arguments constructor for Jackson.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class ZoneShortJson {

    @Schema(description = "Id of zone", example = "12")
    private Integer id;

    @Schema(description = "Name of zone")
    private String name;

    @Schema(description = "Type of zone", example = "PHYSICAL")
    private NetspkEAamZoneType type;
}
