/*
 * Holds four primitive counters, so an uncounted value reads 0.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Device counters of the dashboard. AamDevDao.getDashboardDevicesData fills the counts read from
 * the database; DashboardServiceImpl then sets minorErrorCount.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DashboardDevicesData {

    /**
     * The all-arguments constructor takes the counts in field order: deviceCount, offlineCount,
     * majorErrorCount, minorErrorCount.
     */
    @Schema(description = "Number of managed devices")
    private int deviceCount;

    @Schema(description = "Number of offline devices")
    private int offlineCount;

    @Schema(description = "Number of devices with a major error")
    private int majorErrorCount;

    /**
     * The DAO constructor leaves this field to be set afterwards by the service.
     */
    @Schema(description = "Number of online devices with a minor error (low output gain or failed multicast)")
    private int minorErrorCount;
}
