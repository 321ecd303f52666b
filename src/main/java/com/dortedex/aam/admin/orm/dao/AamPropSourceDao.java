/*
 * Declares the queries over AamPropSource rows: by prop, by zone and by dev source. It also
 * declares the priority bookkeeping per source category and SourcePriorityGroup, and the raw row
 * type behind the zone/source overview.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.util.List;

public interface AamPropSourceDao {

    /**
     * One row of the zone/source overview that ZoneSourceGlobMapper turns into JSON.
     */
    interface ZoneSourceGlobRaw {

        Integer getId();

        Integer getSourceId();

        String getSourceName();

        Integer getZoneId();

        Integer getZoneType();

        String getZoneName();

        Integer getPriority();

        Integer getPrecedingId();

        Long getSchedsCount();

        Long getCtrlsCount();
    }

    List<AamPropSource> findByPropId(Integer propId);

    /**
     * The sources of the zone's ZONE prop, each with its dev source (and that source's CCT user
     * and router number), highest priority first.
     */
    List<AamPropSource> findByZone(Integer zoneId);

    List<AamPropSource> findByDevSource(Integer sourceId);

    /**
     * The lowest priority used in the group by sources of the category, or null when none.
     */
    Integer findLowestPriorityByCategoryAndPriorityGroup(NetspkEAamSourceCategory category, SourcePriorityGroup priorityGroup);

    /**
     * Packs the priorities of the category's sources in the group down from the group's upper
     * boundary, keeping their order, so the low end of the group is free again.
     */
    void renumberPriorities(int category, SourcePriorityGroup priorityGroup);

    void saveAamPropSource(AamPropSource aamPropSource);

    void delete(int id);
}
