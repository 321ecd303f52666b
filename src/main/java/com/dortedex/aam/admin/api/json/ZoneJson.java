/*
 * Full view of a zone in the zone tree: its type, its parent, its multicast setting and the
 * templates scheduled in it. id and templatesUsed are read-only, so a request body supplies only
 * name, type, parentZoneId and hasMulticast.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.api.json.template.UsedTemplateJson;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class ZoneJson {

    @Schema(description = "Id of zone", example = "12", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer id;

    @Schema(description = "Name of zone", example = "Zone A")
    private String name;

    @Schema(description = "Type of zone", example = "PHYSICAL")
    private NetspkEAamZoneType type;

    @Schema(description = "Id of the parent zone", example = "1")
    private Integer parentZoneId;

    @Schema(description = "Whether the zone streams by multicast")
    private NetspkEAamDefaultBool hasMulticast;

    /**
     * Each entry pairs a full template with the period it is scheduled for in this zone.
     */
    @Schema(description = "Templates scheduled in the zone", accessMode = Schema.AccessMode.READ_ONLY)
    private List<UsedTemplateJson> templatesUsed;
}
