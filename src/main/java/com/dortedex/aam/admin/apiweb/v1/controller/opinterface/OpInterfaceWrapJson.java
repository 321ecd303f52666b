/*
 * Bundles the operator interface list with the IDs of busy zones, busy sinks and zones with active
 * paging, so one response gives a client both the sources and what is in use.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.opinterface;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Operator interface web sources with the zones and sinks currently busy.
 */
@Getter
@Setter
@NoArgsConstructor
public class OpInterfaceWrapJson {

    @Schema(description = "Operator interface web sources")
    private List<OpInterfaceJson> opInterfaces;

    /**
     * These are sets, so each ID appears at most once.
     */
    @Schema(description = "IDs of busy zones")
    private Set<Integer> busyZones;

    @Schema(description = "IDs of busy sinks")
    private Set<Integer> busySinks;

    @Schema(description = "IDs of zones with an active paging session")
    private Set<Integer> activePagingZones;
}
