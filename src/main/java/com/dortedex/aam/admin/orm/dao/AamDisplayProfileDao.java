/*
 * Declares loading the global AamDisplayProfile and a partial save that writes only the fields
 * that are set.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDisplayProfile;

public interface AamDisplayProfileDao {

    AamDisplayProfile loadGlobalDisplayProfile();

    /**
     * Updates only the columns whose fields are non-null.
     */
    void saveIgnoreNulls(AamDisplayProfile aamDisplayProfile);
}
