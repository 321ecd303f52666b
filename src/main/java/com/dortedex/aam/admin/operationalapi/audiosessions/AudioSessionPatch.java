/*
 * Carries the two values a PATCH request may change; because they are plain fields, an omitted
 * property and an explicit null both leave them null.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(description = "Request body for updating an audio session using PATCH request")
public class AudioSessionPatch {

    @Schema(description = "List of target identifiers (zones or devices)")
    private List<String> targets;

    @Schema(description = "Priority level for the audio session", example = "LOW")
    private String prio;
}
