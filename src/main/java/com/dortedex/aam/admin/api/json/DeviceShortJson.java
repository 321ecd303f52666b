/*
 * Describes a device bound to a volume control.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Device bound to a volume control. Only mac is read from requests.
 */
@Getter
@Setter
@NoArgsConstructor
public class DeviceShortJson {

    /**
     * The MAC is the device's key in requests. The remaining fields are filled by the server in
     * responses.
     */
    @Schema(description = "MAC address of the device", example = "accc8e000001")
    private String mac;

    @Schema(description = "Name of the device", accessMode = Schema.AccessMode.READ_ONLY)
    private String name;

    /**
     * zoneId and path both describe the device's physical zone, once as an id and once as a
     * readable path.
     */
    @Schema(description = "Id of the physical zone of the device", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer zoneId;

    @Schema(description = "Path of the physical zone of the device", accessMode = Schema.AccessMode.READ_ONLY)
    private String path;
}
