/*
 * Describes one playback target, such as a zone, site, device, destination or output stream, as
 * returned by TargetsController. Targets form a hierarchy through lists of child ids. Status,
 * issues and sources carry device state, and lowestPriorityAvailable gives the priority the target
 * can still be used at. The fields are package-private and reached through the Lombok getters and
 * setters.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(description = "Targets object")
public class Targets {

    @Schema(description = "Unique target id", example = "zon_1255",
        requiredMode = Schema.RequiredMode.REQUIRED)
    String id;
    /**
     * A plain String; allowableValues only documents the five values, and nothing here rejects
     * others.
     */
    @Schema(description = "Type of target: physicalZone, site, device, destination, outputStream",
        example = "physicalZone",
        allowableValues = {"physicalZone", "site", "device", "destination", "outputStream"},
        requiredMode = Schema.RequiredMode.REQUIRED)
    String type;
    @Schema(description = "Target nice name",
        example = "First floor",
        requiredMode = Schema.RequiredMode.REQUIRED)
    String niceName;
    /**
     * Primitive, so it can't be null and serializes as false when never set.
     */
    @Schema(description = "Indicates if a target should play audio. For a destination, all mapped sources "
        + "will be stopped, but other audio can still play in the destination's targets.",
        example = "true",
        requiredMode = Schema.RequiredMode.REQUIRED)
    boolean enabled;
    /**
     * Holds ids rather than nested objects, so a client walks the hierarchy by looking up each
     * child id.
     */
    @Schema(description = "A list of ids for child targets (zones or devices) that are directly "
        + "subordinate to this target in the hierarchical zone structure. "
        + "For devices this array will always be empty, as devices are leaf nodes in the hierarchy."
        + "When audio is played to a target, it automatically propagates to all its children and "
        + "their descendants, ensuring audio covers the entire designated area.",
        example = "[\"zon_1256\",\"dev_101\"]",
        requiredMode = Schema.RequiredMode.REQUIRED)
    @ArraySchema(schema = @Schema(implementation = String.class))
    List<String> children;
    /**
     * NON_NULL leaves status out of the JSON when it is null. The issues field below has no such
     * rule, so it appears as null.
     */
    @Schema(description = "The current operational status of the target. "
        + "This attribute is only available for end devices and not for higher-level zones, destinations, or sites.",
        example = "online",
        allowableValues = {"unmanaged", "online", "offline", "playing", "error: NO_LICENCE", "error: FACTORY_DEFAULTS", "error: UNAUTHORIZED", "error: UNSUPPORTED_HOST_FW", "error: UNSUPPORTED_TRANSPORT"})
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String status;
    @Schema(description = "Lists of problems that have occurred on this device. Includes minor and major issues.")
    TargetsIssues issues;
    /**
     * Also omitted when null; lowestPriorityAvailable below is always written, even when it is
     * null.
     */
    @Schema(description = "For devices this is the list of sources available on that device. E.g. Line-In. Only applicable for targets of type device.")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    List<TargetSource> sources;
    @Schema(description = "Lowest priority for which this target is currently available. NONE if it is unavailable even for HIGH priority playback.")
    AvailablePriority lowestPriorityAvailable;

}
