/*
 * Exposes volume controllers over HTTP and hands every request to VolumeControllerService with no
 * logic of its own. Reads turn zones of the volume type into VolumeController objects. Writes load
 * the zone, derive the new offset and mute state, and write the same values to each property
 * category of that zone, checking each against its own minimum and maximum volume. The service
 * stores API volumes multiplied by 1000. Each write runs in one Spring transaction, so a failing
 * check on a later category undoes the saves already made for earlier ones.
 */
package com.dortedex.aam.admin.operationalapi.volumeControllers;

import com.dortedex.aam.admin.annotation.Authorize;
import com.dortedex.aam.admin.annotation.ConfigurationLog;

import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.enums.DbitfEUpdateType;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamConfigLogType;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Lombok generates a constructor for the final field, which Spring uses for injection. Both path
 * prefixes map to the same handlers, so v1.1 and v1.2 behave identically.
 */
@RequiredArgsConstructor(onConstructor_ = @ConstructorProperties({"volumeControllerService"}))
@RestController(value = "VolumeControllersControllerApi")
@RequestMapping({"/api/v1.1/volumeControllers", "/api/v1.2/volumeControllers"})
@Tag(name = "Volume controllers", description =
        "A volume controller offsets the volume of a set of content classes in whole or parts of the audio site. " +
                "The volume controllers are typically created during installation and setup, these endpoints are used to interact " +
                "with already created volume controllers.")
public class VolumeControllersController {

    // Holds only DAO references; all lookup, validation and persistence happen there.
    private final VolumeControllerService volumeControllerService;

    // All five endpoints name the same permission, AAM_MUTE_API, so no separate permission here
    // distinguishes reads from writes.
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
            summary = "Get all volume controllers.",
            description = "Get all available volume controllers. With a volume controller you can mute or adjust the volume.")
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Operation successful"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))}),
            @ApiResponse(responseCode = "500", description = "Internal server error",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))})
    })
    public List<VolumeController> getVolumeControllers() {
        // Returns the service's list unchanged: when the zone lookup yields null the service
        // returns null rather than an empty list, and an empty zone list gives an empty array.
        return volumeControllerService.getAll();
    }

    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
            summary = "Get a specific volume controller.",
            description = "Get a specific volume controller identified by an id.")
    @GetMapping(value = "{volumeControllerId}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Operation successful"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))}),
            @ApiResponse(responseCode = "404", description = "Volume controller not found",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))}),
            @ApiResponse(responseCode = "500", description = "Internal server error",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))})
    })
    public VolumeController getOneVolumeController(
            @PathVariable
            @Valid
            @Schema(description = "The id of the volume controller to get.")
            String volumeControllerId) {
        // The service parses the string id with Integer.parseInt and looks up a zone of the volume
        // type. If no such zone exists, it answers 404 with AXIS_AAM_VOLUME_CONTROL_NOT_FOUND,
        // carrying the parsed id.
        return volumeControllerService.getOne(volumeControllerId);
    }

    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
            summary = "Update a volume controller",
            description = "Update a volume controller's mute state or volume offset."
    )
    @PatchMapping("{volumeControllerId}")
    @ApiResponses({
            @ApiResponse(responseCode = "200", description = "Operation successful"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))}),
            @ApiResponse(responseCode = "404", description = "Volume controller not found",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))}),
            @ApiResponse(responseCode = "500", description = "Internal server error",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))})
    })
    @ConfigurationLog(value = DbitfEUpdateEvent.UPDATE, type = DbitfEUpdateType.AAM_ZONE, digest = true)
    public void patchVolumeController(
            @PathVariable
            @Valid
            @Schema(description = "The unique identifier of the volume controller to update.")
            String volumeControllerId,
            @RequestBody @Valid VolumeControllerPatch volumeControllerPatch) {
        // The service first resolves the id, giving 404 if it is absent, then fills each null
        // patch field from the zone's current state. When the property's muteenable flag is false,
        // a requested mute that differs from the stored one is refused with 422. Every category
        // then receives the same mute and offset, and each must lie within its minvolume and
        // maxvolume, else 422 reports those limits divided by 1000.
        volumeControllerService.update(volumeControllerId, volumeControllerPatch);
    }

    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
            summary = "Modify the offset volume of a volume controller in relation to the current volume.",
            description = "Adjust the volume of a volume controller relative to its current value. " +
                    "Use negative values to decrease volume and positive values to increase volume. " +
                    "The resulting value is clamped to the configured range or [-100, +100]."
    )
    @PostMapping("{volumeControllerId}/offsetVolume")
    @ApiResponses({
            // This 422 comes from the per-category minvolume and maxvolume check in the service.
            @ApiResponse(responseCode = "200", description = "Operation successful"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))}),
            @ApiResponse(responseCode = "404", description = "Volume controller not found",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))}),
            @ApiResponse(responseCode = "422", description = "Can not offset volume due to min max offset constraints.",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))}),
            @ApiResponse(responseCode = "500", description = "Internal server error",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))})
    })
    @ConfigurationLog(value = DbitfEUpdateEvent.UPDATE, type = DbitfEUpdateType.AAM_ZONE, digest = true, specificEventType = NetspkEAamConfigLogType.VOLUMES_CHANGE)
    public void postOffsetVolume(
            @PathVariable
            @Valid
            @Schema(description = "The unique identifier of the volume controller to update.")
            String volumeControllerId,
            @RequestBody @Valid VolumeControllerChange volumeControllerChange) {
        // A body whose volumeOffset is null returns at once, before the id lookup, so nothing is
        // read or saved. Otherwise the delta is scaled by 1000, truncated, and added to the
        // current stored offset. For example, a current -5330 with a delta of 2.5 gives -5330 +
        // 2500 = -2830, which is written to every category. A result outside any category's range
        // raises 422.
        volumeControllerService.offsetVolume(volumeControllerId, volumeControllerChange);
    }

    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
            summary = "Modify the mute state of a volume controller in relation to its current mute state.",
            description = "Toggle the mute state of a volume controller. " +
                    "Sends an empty POST request to switch between muted and unmuted states."
    )
    @PostMapping("{volumeControllerId}/toggleMute")
    @ApiResponses({
            // Raised when the zone's property has muteenable set to false, because the inverted
            // state always differs from the stored one.
            @ApiResponse(responseCode = "200", description = "Operation successful"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))}),
            @ApiResponse(responseCode = "404", description = "Volume controller not found",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))}),
            @ApiResponse(responseCode = "422", description = "Mute state change not allowed for this volume controller.",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))}),
            @ApiResponse(responseCode = "500", description = "Internal server error",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))})
    })
    @ConfigurationLog(value = DbitfEUpdateEvent.UPDATE, type = DbitfEUpdateType.AAM_ZONE, digest = true, specificEventType = NetspkEAamConfigLogType.VOLUMES_CHANGE)
    public void postToggleMute(
            @PathVariable
            @Valid
            @Schema(description = "The unique identifier of the volume controller to update")
            String volumeControllerId) {
        // Reads the stored mute, inverts it and passes the result through the same muteenable
        // check as a patch. The new state is then written to every category of the zone's
        // property; volume is left untouched and no range check runs.
        volumeControllerService.toggleMute(volumeControllerId);
    }
}
