/*
 * Contract for zone binds, the parent-child rows between zones: deleting one or all of a zone's
 * binds, listing them in several views including volume binds and physical parents, and saving.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamZoneBind;

import java.util.List;

public interface AamZoneBindDao {

    void delete(int id);

    void deleteByZoneId(int zoneId);

    List<AamZoneBind> listByZoneId(int zoneId);

    List<AamZoneBind> listByZoneIdForTargets(int zoneId);

    List<AamZoneBind> listVolumeBinds(int zoneId);

    List<AamZoneBind> listPhysicalParent(int childZoneId);

    void save(AamZoneBind aamZoneBind);

    List<AamZoneBind> listBindsWithPropSources(List<Integer> zoneIds, int sourceType);
}
