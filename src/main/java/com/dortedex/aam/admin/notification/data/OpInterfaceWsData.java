/*
 * Lombok bean sent as the opinterface payload. It reports the busy zones and sinks by ID, names
 * the table whose change caused it, and fills tempZoneId only for aam_temporary changes.
 */
package com.dortedex.aam.admin.notification.data;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Payload of /topic/opinterface: the busy state after a change in tableName.
 */
@Getter
@Setter
@NoArgsConstructor
public class OpInterfaceWsData {

    @Schema(description = "Table whose change caused the notification")
    private String tableName;

    @Schema(description = "Id of the temporary zone, for changes of aam_temporary")
    private Integer tempZoneId;

    /**
     * A set, so no ID appears twice; the order depends on the set the caller supplies.
     */
    @Schema(description = "IDs of busy zones")
    private Set<Integer> busyZones;

    @Schema(description = "IDs of busy sinks")
    private Set<Integer> busySinks;
}
