/*
 * Describes an accessory entry inside volume-control payloads. The server fills the read-only
 * fields in responses, and the host device is nested as AccessoryHostDeviceJson.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamAccessoryState;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Accessory as listed in a volume control. Only id is read from requests.
 */
@Getter
@Setter
@NoArgsConstructor
public class AccessoryShortJson {

    @Schema(description = "Id of accessory", example = "5")
    private Integer id;

    /**
     * READ_ONLY affects only the generated OpenAPI schema. Jackson still binds the field if a
     * client sends it, so the server must ignore it.
     */
    @Schema(description = "Name of accessory", accessMode = Schema.AccessMode.READ_ONLY)
    private String name;

    @Schema(description = "Status of the accessory", example = "DETECTED", accessMode = Schema.AccessMode.READ_ONLY)
    private NetspkEAamAccessoryState status;

    @Schema(description = "Serial number of the accessory", accessMode = Schema.AccessMode.READ_ONLY)
    private String serialNumber;

    /**
     * The nested host object carries the MAC, name and IP of the device the accessory is plugged
     * into.
     */
    @Schema(description = "Information about the host device of the accessory", accessMode = Schema.AccessMode.READ_ONLY)
    private AccessoryHostDeviceJson accessoryHostDevice;
}
