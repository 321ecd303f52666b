/*
 * Each constant carries its id prefix. TargetsService builds ids by joining the prefix and the
 * table id, and parses them by matching the prefix. No prefix starts with another, so at most one
 * constant matches.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import lombok.Getter;

/**
 * Kinds of Operational API targets; a target id is the prefix followed by the table id, e.g.
 * "zon_12" for aam_zone 12 or "dev_15" for aam_dev_sink 15.
 */
@Getter
public enum TargetType {
    ZONE("zon_"),
    DEVICE("dev_"),
    DEVICE_SOURCE("dsc_"),
    SITE("sit_");

    private final String prefix;

    TargetType(String prefix) {
        this.prefix = prefix;
    }
}
