/*
 * Contract for zone-accessory assignments: listing them per zone or per set of accessories with
 * the related side loaded, and saving or deleting single assignments by id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamZoneAccessory;

import java.util.List;

public interface AamZoneAccessoryDao {

    /**
     * Assignments of the zone, each with its accessory (stat and host device included).
     */
    List<AamZoneAccessory> getByZone(int zoneId);

    /**
     * Assignments of these accessories, each with its zone.
     */
    List<AamZoneAccessory> listByAccessoryIds(List<Integer> accessoryIds);

    void save(AamZoneAccessory aamZoneAccessory);

    void delete(int id);
}
