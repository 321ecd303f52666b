/*
 * Adds a per-device switch to the inherited display settings.
 */
package com.dortedex.aam.admin.api.json.visualprofile;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Display settings of one device; overrideDefault tells whether they replace the global ones.
 */
@Getter
@Setter
@NoArgsConstructor
public class DeviceDisplayProfileJson extends DisplayProfileJson {

    /**
     * Boxed, so a missing value stays null instead of reading as false.
     */
    @Schema(description = "True if the device uses these settings instead of the global display profile")
    private Boolean overrideDefault;
}
