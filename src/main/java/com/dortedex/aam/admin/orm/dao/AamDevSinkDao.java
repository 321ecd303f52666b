/*
 * Declares the reads of device sinks, alone or with their device, prop or zone links. It also
 * declares a lookup of the leader device and a write of the volume only.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSink;

import java.util.List;
import java.util.Optional;

public interface AamDevSinkDao {

    /**
     * Throws NoRecordException when no sink has this id.
     */
    AamDevSink getAamDevSink(Integer id);

    /**
     * Like getAamDevSink, but returns empty instead of throwing when the id is unknown.
     */
    Optional<AamDevSink> getByIdOptional(Integer id);

    /**
     * The sink with its device and the device's sources.
     */
    AamDevSink getAamDevSinkWithDev(Integer id);

    /**
     * The sink with its DEV_SINK prop and that prop's sources; empty when no sink has this id.
     */
    Optional<AamDevSink> getAamDevSinkWithSource(Integer id);

    /**
     * The first sink (lowest id) of the device, or null when it has none.
     */
    AamDevSink getByDevId(Integer devId);

    /**
     * Ids of the zones that hold the sink directly.
     */
    List<Integer> getZonesBySink(Integer sinkId);

    /**
     * The id of the leader (default) device, or null when there is none.
     */
    Integer getDefaultDevId();

    /**
     * Writes the sink's volume; a null volume is stored as null.
     */
    void updateAamDevSink(AamDevSink aamDevSink);
}
