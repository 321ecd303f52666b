/*
 * Read-only view of site API zones: list them all, fetch one by UUID, or get references to a
 * zone's children.
 */
package com.dortedex.aam.admin.apisite.zone;

import com.dortedex.aam.admin.apisite.ResourceReference;

import java.util.List;
import java.util.UUID;

/**
 * Zones as the site API shows them, found by UUID.
 */
public interface ZoneRepo {

    List<Zone> listZones();

    /**
     * AxisApiException 404 when no zone has the UUID.
     */
    Zone getZone(UUID uuid);

    /**
     * References to the PHYSICAL child zones of the zone with the UUID.
     */
    List<ResourceReference> getChildZoneRefs(UUID parentUuid);
}
