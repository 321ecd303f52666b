/*
 * Full template: a name, a content category, the sets of day schedulers applied on given days,
 * and, read-only, the zones where the template is scheduled. Valid on the set element type makes
 * validation cascade into each set and, through that set, into its schedulers.
 */
package com.dortedex.aam.admin.api.json.template;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class TemplateJson {

    @Schema(description = "Id of template", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer id;

    @Schema(description = "Name of template")
    private String name;

    @Schema(description = "Content category of template", example = "MUSIC")
    private NetspkEAamSourceCategory type;

    @Schema(description = "Sets of the template")
    private List<@Valid TemplateSetJson> templateSets;

    @Schema(description = "Zones the template is scheduled in", accessMode = Schema.AccessMode.READ_ONLY)
    private List<UsedInZoneJson> usedInZones;
}
