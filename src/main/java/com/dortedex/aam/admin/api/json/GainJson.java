/*
 * Carries a gain reading with optional bounds and a mute flag. Jackson omits null bounds but
 * always writes currentGain and mute.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonInclude;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@Getter
@Setter
@FieldNameConstants
public class GainJson {
    private Integer currentGain;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer minGain;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer maxGain;

    private NetspkEAamDefaultBool mute;
}
