/*
 * Each primitive flag defaults to false, so a hint that is never computed reads as already done.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Setup hints shown on the dashboard; each flag is true while the step is still missing.
 */
@Getter
@Setter
@NoArgsConstructor
public class DashboardHintJson {

    @Schema(description = "No physical zone exists besides the root zone")
    private boolean noPhysicalZonesCreated;

    @Schema(description = "No content zone exists")
    private boolean noContentZoneCreated;

    /**
     * Set per node. One node that streams on all interfaces is enough to raise the hint.
     */
    @Schema(description = "A node streams on all interfaces instead of a selected one")
    private boolean noNetworkInterfaceSelected;

    @Schema(description = "No device is assigned to a zone")
    private boolean noAssignedDevices;

    @Schema(description = "No music source exists")
    private boolean noMusicSourcesCreated;
}
