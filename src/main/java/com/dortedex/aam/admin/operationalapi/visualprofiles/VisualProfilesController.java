/*
 * Read-only REST endpoints that list the visual profiles or fetch one by id. Each request loads
 * profiles from VisualProfileService and the global visual profile settings from
 * DisplaySettingsService. It then passes both to VisualProfileApiUtil, so each result carries its
 * default categories. The same handlers serve both the v1.1 and v1.2 paths.
 */
package com.dortedex.aam.admin.operationalapi.visualprofiles;

import com.dortedex.aam.admin.annotation.Authorize;
import com.dortedex.aam.admin.api.json.visualprofile.GlobalVisualProfileJson;
import com.dortedex.aam.admin.service.DisplaySettingsService;
import com.dortedex.aam.admin.service.VisualProfileService;

import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Lombok's constructor over the two final fields is the only constructor, and Spring uses it to
 * inject both services.
 */
@AllArgsConstructor
@RestController("VisualProfilesApi")
@RequestMapping({"/api/v1.1/visualProfiles", "/api/v1.2/visualProfiles"})
@Tag(name = "Visual profiles",
        description = "Visual profiles configure the display and light behavior of compatible devices like AXIS C1710 and C1720 display speakers. Use these endpoints to retrieve the profiles that define text messages, colors, patterns, and synchronization for visual alerts and information.")
public class VisualProfilesController {

    private final VisualProfileService visualProfileService;
    private final DisplaySettingsService displaySettingsService;

    // Both endpoints carry the same AAM_MUTE_API permission through the custom Authorize
    // annotation.
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
            summary = "Get all visual profiles",
            description = "Get all available visual profiles."
    )
    @ApiResponses(
            {@ApiResponse(responseCode = "200",
                    description = "Operation successful")}
    )
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    public List<VisualProfileApiJson> getVisualProfiles() {
        // The global settings are fetched once, before mapping, so every profile in the list is
        // compared against the same settings and the service is called once per request rather
        // than once per profile.
        GlobalVisualProfileJson globalVisualProfileJson = displaySettingsService.getGlobalVisualProfileSettings();
        return visualProfileService.getVisualProfiles()
                .stream()
                .map(visualProfile -> VisualProfileApiUtil.transformToApiJson(visualProfile, globalVisualProfileJson))
                .toList();
    }

    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
            summary = "Get a Visual Profile",
            description = "Get a specific visual profile identified by an id."
    )
    @ApiResponses({@ApiResponse(responseCode = "200", description = "Operation successful"),
            @ApiResponse(responseCode = "404", description = "Not found")}
    )
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE, value = "{visualProfileId}")
    @ResponseStatus(HttpStatus.OK)
    public VisualProfileApiJson getVisualProfile(@Parameter(description = "Id of the VisualProfile") @PathVariable long visualProfileId) {
        // Java evaluates arguments left to right, so the profile is loaded before the global
        // settings. This method has no not-found branch of its own; the documented 404 depends on
        // what getVisualProfile does for an unknown id.
        return VisualProfileApiUtil.transformToApiJson(visualProfileService.getVisualProfile(visualProfileId), displaySettingsService.getGlobalVisualProfileSettings());
    }
}
