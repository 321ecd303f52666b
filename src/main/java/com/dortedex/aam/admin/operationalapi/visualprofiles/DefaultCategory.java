/*
 * Pairs a source category with an enabled flag; VisualProfileApiUtil builds one of these for each
 * category (paging or announcement) in which a visual profile is the global default.
 */
package com.dortedex.aam.admin.operationalapi.visualprofiles;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DefaultCategory {

    @Schema(description = "Category of the source for which is the visual profile used as default", example = "MUSIC")
    private NetspkEAamSourceCategory category;

    @Schema(description = "Indicates whether this default visual profile is enabled", example = "true")
    private boolean enabled;

}
