/*
 * Mutable holder filled by TargetsService.findTarget: the type comes from the id prefix, tableId
 * from the number after it, and zone is loaded only for ZONE and is null otherwise.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import com.dortedex.aam.admin.db.model.sub.AamZone;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A resolved target id: its type, the id in its table and, for ZONE targets, the zone.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Target {

    private TargetType type;

    private long tableId;

    private AamZone zone;
}
