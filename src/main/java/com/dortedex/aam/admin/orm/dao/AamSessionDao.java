/*
 * Contract for reading sessions, each with its dev source, and for working out which zones and
 * sinks a source's sessions reach.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSession;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSessionOwnerType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.util.List;

public interface AamSessionDao {

    AamSession get(int id);

    /**
     * Every session with its source.
     */
    List<AamSession> getAll();

    /**
     * ownerType must be non-null because its code is read; only sessions matching both owner type
     * and owner id are returned.
     */
    List<AamSession> getByOwnerTypeAndId(Integer ownerId, NetspkEAamSessionOwnerType ownerType);

    /**
     * Sessions of paging sources played into a zone, each with its prop and that prop's zone.
     */
    List<AamSession> getSessionsWithPagingZones();

    /**
     * Ids of the zones played by the sessions of this prop and source.
     */
    List<Integer> getSessionsZones(Integer propId, Integer sourceId);

    /**
     * Pairs [zone id, sink id] of every sink reached by the sessions of this source.
     */
    List<List<Integer>> getSessionsZonesSinks(Integer sourceId, NetspkEAamSourceType sourceType);
}
