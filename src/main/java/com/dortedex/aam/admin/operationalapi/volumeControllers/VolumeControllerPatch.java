/*
 * Request body for a partial update of a volume controller: a field left null keeps the stored
 * value, so a body may change only the offset, only the mute state, or both.
 */
package com.dortedex.aam.admin.operationalapi.volumeControllers;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

@Schema(description = "Volume controller patch object")
public class VolumeControllerPatch {

    /**
     * Given in the API scale; the service multiplies by 1000 and truncates toward zero, so -5.25
     * is stored as -5250.
     */
    @Getter
    @Schema(description = "The requested volume offset, range [-100,+100] or the configured max/min offset of the volume controller.", nullable = true, defaultValue = "null", example = "-5.33", minimum = "-100", maximum = "100", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    Double volumeOffset;

    @Getter
    @Schema(description = "Mutes all audio of the content types and targets that the volume controller controls.", nullable = true, defaultValue = "null", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    Boolean muted;

    public void setVolumeOffset(Double volumeOffset) {
        this.volumeOffset = volumeOffset;
    }

    public void setMuted(Boolean muted) {
        this.muted = muted;
    }
}
