/*
 * Exposes the targets REST endpoints: list all targets, fetch one by id, and patch one target's
 * enabled flag. Each handler only delegates to TargetsService, so lookup and update logic sit in
 * that service. The same handlers serve the v1.0, v1.1 and v1.2 path prefixes. Every handler is
 * annotated with @Authorize for the AAM_MUTE_API permission, and the OpenAPI annotations document
 * the responses and the shared AxisErrorResponse error body.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import static cz.nn.netspeaker.common.gen.enums.SecEPermission.AAM_MUTE_API;
import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.dortedex.aam.admin.annotation.Authorize;
import com.dortedex.aam.admin.annotation.ConfigurationLog;

import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.enums.DbitfEUpdateType;
import cz.nn.common.spring.web.error.AxisErrorResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * All three prefixes map to this one controller, so changing any handler changes every API version
 * at once. The list matches apiVersions in ServerInfoService.
 */
@RestController("TargetsControllerApi")
@RequestMapping({"/api/v1.0/targets", "/api/v1.1/targets", "/api/v1.2/targets"})
@RequiredArgsConstructor
@Tag(
    name = "Targets",
    description = "Endpoints to interact with available targets (e.g. physical zones, destinations).\n" +
        "Targets can be enabled/disabled or be used to define where audio sessions should be played.\n"
)
public class TargetsController {

    // Final, so the Lombok-generated constructor injects it.
    private final TargetsService targetService;

    // Reading and patching use the same permission, granted per handler through this annotation.
    @Authorize({AAM_MUTE_API})
    @Operation(
        summary = "Get all targets.",
        description = "Get all available targets (e.g. physical zones, destinations). " +
            "Targets can be enabled/disabled or be used to define where audio sessions should be played."
    )
    @GetMapping(produces = APPLICATION_JSON_VALUE)
    @ApiResponses({
        @ApiResponse(responseCode = "200", description = "Operation successful"),
        @ApiResponse(responseCode = "401", description = "Unauthorized",
            content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
        @ApiResponse(responseCode = "500", description = "Internal server error",
            content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public List<Targets> getTargets() {
        return targetService.getTargets();
    }

    @Authorize({AAM_MUTE_API})
    @Operation(
        summary = "Get a specific target.",
        description = "Get a specific target identified by an id."
    )
    @GetMapping(value = "{targetId}", produces = APPLICATION_JSON_VALUE)
    @ApiResponses({
        @ApiResponse(responseCode = "200", description = "Operation successful"),
        @ApiResponse(responseCode = "401", description = "Unauthorized",
            content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
        @ApiResponse(responseCode = "404", description = "Target not found",
            content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
        @ApiResponse(responseCode = "500", description = "Internal server error",
            content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public Targets getOneTargets(
        @PathVariable @Valid @Schema(description = "Unique target id") String targetId
    ) {
        return targetService.getOneTargets(targetId);
    }

    @Authorize({AAM_MUTE_API})
    @Operation(
        summary = "Update a target.",
        description = "Enable or disable a specific target. When a target is disabled, all audio routed to that target" +
            " will be silenced. For destinations, disabling will stop all mapped sources, but audio in destination's" +
            " targets may continue playing other content."
    )
    @PatchMapping(value = "{targetId}", produces = APPLICATION_JSON_VALUE)
    @ApiResponses({
        @ApiResponse(responseCode = "200", description = "Operation successful"),
        @ApiResponse(responseCode = "401", description = "Unauthorized",
            content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
        @ApiResponse(responseCode = "404", description = "Target not found",
            content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
        @ApiResponse(responseCode = "500", description = "Internal server error",
            content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    @ConfigurationLog(value = DbitfEUpdateEvent.UPDATE,
        type = DbitfEUpdateType.UNKNOWN,
        digest = true,
        identityInSpecific = true)
    public void patchOneTargets(
        @PathVariable @Valid @Schema(description = "Unique target id") String targetId,
        @RequestBody @Valid TargetsModify modify
    ) {
        targetService.patchOneTargets(targetId, modify);
    }

}
