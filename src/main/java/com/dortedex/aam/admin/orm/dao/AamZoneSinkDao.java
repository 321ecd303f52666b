/*
 * Declares the lookups, the save and the deletes for zone-sink links, which can be read by zone,
 * by sink or all at once.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamZoneSink;

import java.util.List;

public interface AamZoneSinkDao {

    List<AamZoneSink> listByZoneId(int zoneId);

    List<AamZoneSink> listBySinkId(int sinkId);

    List<AamZoneSink> listAll();

    void save(AamZoneSink aamZoneSink);

    void delete(int id);

    void deleteByZone(int zoneId);
}
