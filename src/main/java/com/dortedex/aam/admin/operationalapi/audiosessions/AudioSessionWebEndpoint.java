/*
 * Web endpoint audio session model that adds a buffering delay and optional nested codec settings
 * to the fields of AudioSessionBaseType.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AudioSessionWebEndpoint extends AudioSessionBaseType {

    /**
     * Stays null when omitted, because nothing in this class assigns the documented 200 default.
     */
    @Schema(description = "Audio buffering delay in milliseconds. Controls the tradeoff between reliability and latency: higher values (larger buffer) " +
        "ensure stable delivery across unreliable networks but increase end-to-end delay; lower values reduce latency but may cause audio dropouts on " +
        "unstable connections. Typical range: 100-400 ms.",
        example = "200", defaultValue = "200",
        requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer holdup;

    @Schema(description = "Codecs of this websocket session.",
        requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Valid
    AudioSessionWSCodec codec;
}
