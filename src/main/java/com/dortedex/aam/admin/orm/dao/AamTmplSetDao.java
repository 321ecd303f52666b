/*
 * Contract for loading, saving and deleting a single template set by its id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamTmplSet;

public interface AamTmplSetDao {

    /**
     * NoRecordException when no set has the id.
     */
    AamTmplSet getById(int id);

    void save(AamTmplSet aamTmplSet);

    void delete(int id);
}
