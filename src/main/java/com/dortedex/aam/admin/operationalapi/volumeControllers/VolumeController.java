/*
 * Response model for one volume controller, built by the service from a database zone of the
 * volume type and serialized to JSON for the read endpoints. Each field has a Lombok getter and a
 * plain setter that assigns the given reference as is. No setter checks ranges or nulls, so the
 * Schema minimum, maximum and required marks describe the API contract but enforce nothing at
 * runtime.
 */
package com.dortedex.aam.admin.operationalapi.volumeControllers;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;

/**
 * NON_NULL drops any field left null from the JSON, so a controller whose mute settings were never
 * set is serialized without those keys rather than with explicit nulls.
 */
@Schema(description = "Volume controller object")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VolumeController {

    @Getter
    @Schema(description = "Unique volume controller id.", example = "156", requiredMode = Schema.RequiredMode.REQUIRED)
    String id;

    /**
     * The setter keeps the caller's list object by reference, so later changes to that list show
     * through in this object.
     */
    @Getter
    @Schema(description = "List of targets where this volume controller adjusts audio volume. The controller " +
            "applies to all specified targets and their descendants in the zone hierarchy.", example = "[\"zon_1256\",\"dev_101\"]",
            requiredMode = Schema.RequiredMode.REQUIRED)
    @ArraySchema(schema = @Schema(implementation = String.class))
    List<String> targets;

    @Getter
    @Schema(description = "Array of content classes (e.g., announcements, music) that this volume controller manages.", requiredMode = Schema.RequiredMode.REQUIRED)
    @ArraySchema(schema = @Schema(implementation = VolumeControllerContentClass.class))
    List<VolumeControllerContentClass> contentClasses;

    @Getter
    @Schema(description = "Name of the volume controller.", example = "Music in kitchen", requiredMode = Schema.RequiredMode.REQUIRED)
    String niceName;

    @Getter
    @Schema(description = "Controls whether this volume controller is muted or not.", example = "true", requiredMode = Schema.RequiredMode.REQUIRED)
    Boolean muted;

    /**
     * Decimal in the API scale. The service stores offsets as integers multiplied by 1000 and
     * divides limits by 1000 in its error messages.
     */
    @Getter
    @Schema(description = "The current volume offset, range [-100,+100]. " +
            "Negative values reduce the volume below the calibrated value, positive values increase it.", example = "-5.33", minimum = "-100", maximum = "100", requiredMode = Schema.RequiredMode.REQUIRED)
    Double volumeOffset;

    /**
     * Both limits are Integer while volumeOffset is Double, so a limit carries no fractional part;
     * nothing in this class checks that the limits bracket volumeOffset.
     */
    @Getter
    @Schema(description = "The maximum allowed value of this volume controller.", example = "80", minimum = "-100", maximum = "100", requiredMode = Schema.RequiredMode.REQUIRED)
    Integer maxPositiveVolumeOffset;

    @Getter
    @Schema(description = "The minimum allowed value of this volume controller.", example = "-80", minimum = "-100", maximum = "100", requiredMode = Schema.RequiredMode.REQUIRED)
    Integer maxNegativeVolumeOffset;

    @Getter
    @Schema(description = "Controls whether this volume controller can be muted or not.", example = "true", requiredMode = Schema.RequiredMode.REQUIRED)
    Boolean allowMute;

    public void setId(String id) {
        this.id = id;
    }

    public void setTargets(List<String> targets) {
        this.targets = targets;
    }

    public void setContentClasses(List<VolumeControllerContentClass> contentClasses) {
        this.contentClasses = contentClasses;
    }

    public void setNiceName(String niceName) {
        this.niceName = niceName;
    }

    public void setMuted(Boolean muted) {
        this.muted = muted;
    }

    public void setVolumeOffset(Double volumeOffset) {
        this.volumeOffset = volumeOffset;
    }

    public void setMaxPositiveVolumeOffset(Integer maxPositiveVolumeOffset) {
        this.maxPositiveVolumeOffset = maxPositiveVolumeOffset;
    }

    public void setMaxNegativeVolumeOffset(Integer maxNegativeVolumeOffset) {
        this.maxNegativeVolumeOffset = maxNegativeVolumeOffset;
    }

    public void setAllowMute(Boolean allowMute) {
        this.allowMute = allowMute;
    }
}
