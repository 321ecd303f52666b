/*
 * Contract for finding a CCT group row by its name and for storing a group. A name lookup stays
 * deterministic even when several groups share the name.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctGroups;

import java.util.Optional;

public interface CctGroupDao {

    /**
     * The group with this name (the lowest id if several), or empty.
     */
    Optional<CctGroups> findCctGroupByName(String name);

    void saveCctGroup(CctGroups cctGroup);
}
