/*
 * Declares the single read of the current auto-update row.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AutoUpdates;

public interface AutoUpdateDao {

    /**
     * The auto-update row, or null when there is none.
     */
    AutoUpdates getAutoUpdate();
}
