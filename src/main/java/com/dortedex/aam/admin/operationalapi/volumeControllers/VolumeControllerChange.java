/*
 * Request body for a relative volume step. The Schema annotation only documents the field, which
 * is a nullable Double, so an omitted step stays null. This class does no range check.
 */
package com.dortedex.aam.admin.operationalapi.volumeControllers;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Relative volume change of a volume controller.
 */
@Getter
@Setter
@NoArgsConstructor
@Schema(description = "Volume controller change object")
public class VolumeControllerChange {

    @Schema(description = "Step added to the current volume offset. The result must stay within the controller's min/max offset.",
            nullable = true, example = "-2.5", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Double volumeOffset;
}
