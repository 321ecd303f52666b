/*
 * Declares loading an AamProp by id, by zone, or by object id and type, either as a bare object or
 * as an Optional. It also declares a row-only save and a bulk reset of zone volumes within a site.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamProp;

import java.util.Optional;

/**
 * Props are read with their categories (each with its AamCategory).
 */
public interface AamPropDao {

    AamProp loadPropById(Integer id);

    /**
     * The ZONE prop of the zone; throws NoRecordException when absent.
     */
    AamProp loadPropByZone(int zoneId);

    AamProp loadByObjectIdAndObjectType(int objectId, int objectType);

    Optional<AamProp> findByObjectIdAndObjectType(int objectId, int objectType);

    /**
     * Saves the prop row only (its categories are saved through AamPropCategoryDao).
     */
    void saveAamProp(AamProp aamProp);

    /**
     * Sets volume back to defvolume for the given category on every zone prop of the site.
     */
    void resetVolumeForZonesInSite(int siteId, int categoryId);
}
