/*
 * Carries one content category's volume setting. gainOffset is boxed, so it can be absent, and
 * muted has three states in which DEFAULT is distinct from FALSE.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class CategoryVolumeShortJson {

    @Schema(description = "Gain offset of the content category", example = "0")
    private Integer gainOffset;

    @Schema(description = "Whether the content category is muted, possible values: DEFAULT, FALSE, TRUE", example = "FALSE")
    private NetspkEAamDefaultBool muted;
}
