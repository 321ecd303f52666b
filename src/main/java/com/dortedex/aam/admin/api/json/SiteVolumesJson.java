/*
 * Groups the volume settings of one site by source category, pairing the site id with a map from
 * each category to its short volume record.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
public class SiteVolumesJson {
    @Schema(example = "1", description = "ID of site")
    @Getter
    @Setter
    private Integer siteId;

    /**
     * Keyed by the category enum. Nothing here fills it, so it may be null or omit categories.
     */
    @Schema(description = "Volumes for the source categories")
    @Getter
    @Setter
    private Map<NetspkEAamSourceCategory, CategoryVolumeShortJson> volumes;
}
