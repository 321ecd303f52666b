/*
 * Exposes one read-only JSON GET endpoint at the path held in API_SERVER_INFO, requires the
 * AAM_MUTE_API permission through Authorize, and hands all work to ServerInfoService. The returned
 * ServerInfo is serialised as the response body. The OpenAPI annotations only describe the
 * endpoint, including a 401 answer with an AxisErrorResponse body; they do not change what it
 * does.
 */
package com.dortedex.aam.admin.operationalapi.serverinfo;

import static com.dortedex.aam.admin.config.OpenApiConfig.API_SERVER_INFO;
import static cz.nn.netspeaker.common.gen.enums.SecEPermission.AAM_MUTE_API;
import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.dortedex.aam.admin.annotation.Authorize;

import cz.nn.common.spring.web.error.AxisErrorResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The bean name is set explicitly to ServerInfoApi, so Spring registers it under that name rather
 * than the one derived from the class name.
 */
@RestController("ServerInfoApi")
@RequiredArgsConstructor
@Tag(name = "Server info", description = "Information about the server, its site, versions and licensing.")
public class ServerInfoController {

    private final ServerInfoService serverInfoService;

    @Authorize({AAM_MUTE_API})
    @Operation(summary = "Get server info",
        description = "Get the site, the server node, its version, the supported API versions, addresses and licensing status.")
    @GetMapping(value = API_SERVER_INFO, produces = APPLICATION_JSON_VALUE)
    @ApiResponses({
        @ApiResponse(responseCode = "200", description = "Operation successful"),
        @ApiResponse(responseCode = "401", description = "Unauthorized",
            content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public ServerInfo getServerInfo() {
        // No mapping happens here; the service result is returned unchanged.
        return serverInfoService.getServerInfo();
    }
}
