/*
 * Keeps the colour map rows of schedulers: read one by scheduler id, save one, or delete all of a
 * scheduler's rows.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamColourMap;

import java.util.Optional;

public interface AamColourMapDao {

    Optional<AamColourMap> findBySchedulerId(int schedulerId);

    void save(AamColourMap aamColourMap);

    void deleteBySchedulerId(int schedulerId);
}
