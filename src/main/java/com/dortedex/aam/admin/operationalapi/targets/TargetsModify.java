/*
 * Request body for PATCH on a target, with enabled as its only property. It is a primitive, so it
 * stays false when the JSON omits it.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(description = "Update target status. Only the 'enabled' property can be modified.")
public class TargetsModify {

    @Schema(description = "Indicates if a target should play audio. For a destination, all mapped sources "
        + "will be stopped, but other audio can still play in the destination's targets.",
        requiredMode = Schema.RequiredMode.REQUIRED)
    boolean enabled;

}
