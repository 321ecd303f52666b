/*
 * Declares a single read of the licence state row currently in force.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.LicAxisLicenceStates;

import java.util.Optional;

public interface LicAxisLicenceStatesDao {

    /**
     * The current licence state row; empty when the table holds none.
     */
    Optional<LicAxisLicenceStates> getCurrent();
}
