/*
 * Read-only access to category rows by id, by type code or all at once. getById returns the row
 * directly, while findById wraps the result in an Optional.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;

import java.util.List;
import java.util.Optional;

public interface AamCategoryDao {

    AamCategory getById(long id);

    Optional<AamCategory> findById(long id);

    /**
     * The category whose type is the given NetspkEAamSourceCategory code.
     */
    AamCategory getByType(int type);

    List<AamCategory> getAll();
}
