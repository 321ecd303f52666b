/*
 * Binds a source to one endpoint of a hardware device, identified by the device's MAC.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A hardware endpoint bound to a source.
 */
@Getter
@Setter
@NoArgsConstructor
public class MediaHwBindJson {

    @Schema(description = "MAC address of the device", example = "accc8e000001")
    private String mac;

    /**
     * The endpoint id is numbered within the device, not across the site.
     */
    @Schema(description = "Id of the endpoint on the device", example = "1")
    private Integer endpointId;
}
