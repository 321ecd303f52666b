/*
 * Holds the host device's MAC, name and IP address as plain strings, with Lombok accessors and the
 * no-argument constructor that Jackson binding needs.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The device an accessory is plugged into.
 */
@Getter
@Setter
@NoArgsConstructor
public class AccessoryHostDeviceJson {

    @Schema(description = "MAC address of the host device", example = "accc8e000001")
    private String mac;

    @Schema(description = "Name of the host device")
    private String name;

    @Schema(description = "IP address of the host device", example = "192.168.1.10")
    private String ipAddress;
}
