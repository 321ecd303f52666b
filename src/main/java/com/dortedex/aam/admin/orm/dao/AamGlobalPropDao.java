/*
 * Declares reading, saving and cache invalidation for the single AamGlobalProp row, whose reads
 * are served from memory.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamGlobalProp;

public interface AamGlobalPropDao {

    /**
     * The single global property row, cached until invalidateCache.
     */
    AamGlobalProp getAamGlobalProp();

    void saveAamGlobalProp(AamGlobalProp aamGlobalProp);

    void invalidateCache();
}
