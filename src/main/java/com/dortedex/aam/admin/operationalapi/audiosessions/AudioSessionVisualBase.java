/*
 * Abstract request model that adds visual-profile settings to the fields inherited from
 * AudioSessionBase. Lombok generates the accessors, and the Swagger annotations document all three
 * fields as optional.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.dortedex.aam.admin.validation.annotation.SupportedCharset;
import com.dortedex.aam.admin.validation.annotation.VisualProfileExists;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class AudioSessionVisualBase extends AudioSessionBase {

    /**
     * Carries three states, TRUE, DEFAULT or false, per the schema description; no constraint
     * annotation here rejects null.
     */
    @Schema(description = "TRUE if visual profile should be used. DEFAULT if visual profiles from site should be used. False if no visuals should be used.",
        requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private NetspkEAamDefaultBool visualProfileEnabled;

    @Schema(description = "Id of visual profile.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @VisualProfileExists(required = false)
    private Long visualProfileId;

    @SupportedCharset(required = false)
    @Schema(description = "Custom text which overrides default text from visual profile. Only for type ONEWAY",
        requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String customText;
}
