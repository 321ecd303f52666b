/*
 * Declares a single save operation for AamLightProfile rows.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLightProfile;

public interface AamLightProfileDao {

    void save(AamLightProfile aamLightProfile);
}
