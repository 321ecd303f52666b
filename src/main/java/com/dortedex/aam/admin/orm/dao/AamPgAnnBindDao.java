/*
 * Declares the lookup of one AamPgAnnBind by type, owner type and owner id, plus separate create
 * and update calls.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPgAnnBind;

import java.util.Optional;

public interface AamPgAnnBindDao {

    Optional<AamPgAnnBind> getByFields(int type, int ownerType, int ownerId);

    void create(AamPgAnnBind aamPgAnnBind);

    void update(AamPgAnnBind aamPgAnnBind);
}
