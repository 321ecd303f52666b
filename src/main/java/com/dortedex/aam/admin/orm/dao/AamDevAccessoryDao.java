/*
 * Data access for device accessories. The single and filtered loads bring related rows, a delete
 * removes dependent rows too, and save keeps the accessory's zone binds in step with its list.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevAccessory;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamAccessoryType;

import java.util.List;

public interface AamDevAccessoryDao {

    /**
     * Throws NoRecordException when no accessory has this id.
     */
    AamDevAccessory findById(Integer id);

    /**
     * Null or empty types match every type; a null assigned flag matches bound and unbound ones.
     */
    List<AamDevAccessory> findAllByTypesAndAssigned(NetspkEAamAccessoryType[] types, Boolean assigned);

    /**
     * Removes the accessory together with its dependent rows.
     */
    void deleteById(Integer id);

    /**
     * Saves the accessory row and makes its zone binds match getZoneBinds().
     */
    void save(AamDevAccessory aamDevAccessory);
}
