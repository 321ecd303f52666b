package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPgAnn;

import java.util.Optional;

/**
 * Announcements are found through a bind of the given type and owner and are read with that bind
 * and their items in sequence order.
 */
public interface AamPgAnnDao {

    /**
     * Only items that have a file are loaded; an announcement without such an item is not found.
     */
    Optional<AamPgAnn> getByFields(int type, int ownerType, int ownerId);

    /**
     * Like getByFields, but all items are loaded, with or without a file.
     */
    Optional<AamPgAnn> getByFieldsNullableFile(int type, int ownerType, int ownerId);

    /**
     * Inserts the announcement and returns its new id.
     */
    int create(AamPgAnn aamPgAnn);
}
