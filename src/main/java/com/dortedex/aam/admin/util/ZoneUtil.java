/*
 * Builds readable names for zones by walking the physical parent links upwards. constructPath
 * collects names from the zone up to the top, and constructZoneBrief pairs that path with the
 * zone's id and name. Both load zones through the DAOs passed in and hold no state of their own.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.api.json.ZoneBriefJson;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;
import com.dortedex.aam.admin.orm.dao.AamZoneBindDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers for the zone tree (aam_zone_bind: zoneid = parent, childid = child).
 */
public class ZoneUtil {

    private static final String PATH_SEPARATOR = "/";

    private ZoneUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The names of the zone and its PHYSICAL ancestors from the top down, joined by "/", e.g.
     * "Root/Floor 1/Room 2". Where a zone has several physical parents the first one is followed.
     */
    public static String constructPath(Integer zoneId, AamZoneDao aamZoneDao, AamZoneBindDao aamZoneBindDao) {
        List<String> names = new ArrayList<>();
        // Guards against cycles in the bind table: a zone seen a second time ends the walk instead
        // of looping forever.
        Set<Integer> visited = new HashSet<>();
        Integer current = zoneId;
        while (current != null && visited.add(current)) {
            AamZone zone = aamZoneDao.getAamZone(current);
            // The walk goes from child to parent, so prepending gives top-down order: zone 7 under
            // 3 under 1 adds Room 2, then Floor 1, then Root in front.
            names.addFirst(zone.getName());
            List<AamZoneBind> parents = aamZoneBindDao.listPhysicalParent(current);
            current = parents.isEmpty() ? null : parents.getFirst().getZoneid();
        }
        return String.join(PATH_SEPARATOR, names);
    }

    /**
     * Id, name and path of the zone.
     */
    public static ZoneBriefJson constructZoneBrief(Integer zoneId, AamZoneDao aamZoneDao, AamZoneBindDao aamZoneBindDao) {
        AamZone zone = aamZoneDao.getAamZone(zoneId);
        ZoneBriefJson zoneBriefJson = new ZoneBriefJson();
        zoneBriefJson.setId(zone.getId());
        zoneBriefJson.setName(zone.getName());
        zoneBriefJson.setPath(constructPath(zoneId, aamZoneDao, aamZoneBindDao));
        return zoneBriefJson;
    }
}
