/*
 * Id, name and type of a zone with no parent or children. It is used where a zone stands on its
 * own, such as the zone in UsedInZoneJson.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A zone without its tree context.
 */
@Getter
@Setter
@NoArgsConstructor
public class ZoneShortFlatJson {

    @Schema(description = "Id of zone", example = "12")
    private Integer id;

    @Schema(description = "Name of zone")
    private String name;

    @Schema(description = "Type of zone", example = "CONTENT")
    private NetspkEAamZoneType type;
}
