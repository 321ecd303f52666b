/*
 * Declares the writes and counts for per-device display settings, whose profileuse flag marks a
 * device that overrides the global display profile.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevDisplay;

public interface AamDevDisplayDao {

    /**
     * Saves the device display and its attached display profile.
     */
    void save(AamDevDisplay aamDevDisplay);

    /**
     * Makes every device use the global display profile again.
     */
    void disableOverrideForAll();

    /**
     * Number of devices that override the global display profile.
     */
    long getDefaultOverriddenCount();
}
