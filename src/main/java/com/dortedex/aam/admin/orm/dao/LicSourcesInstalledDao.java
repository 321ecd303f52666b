/*
 * Declares creation and lookups of uploaded licence rows, by id, by newest id and by state.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.LicSourcesInstalled;

import cz.nn.netspeaker.common.gen.enums.LicEState;

import java.util.List;
import java.util.Optional;

public interface LicSourcesInstalledDao {

    /**
     * Inserts the uploaded licence and returns its new id.
     */
    int create(LicSourcesInstalled licSourcesInstalled);

    /**
     * Empty when no row has the id.
     */
    Optional<LicSourcesInstalled> findById(int id);

    /**
     * The newest upload (highest id).
     */
    Optional<LicSourcesInstalled> findLatest();

    /**
     * The uploads in the state, newest first.
     */
    List<LicSourcesInstalled> findByState(LicEState state);
}
