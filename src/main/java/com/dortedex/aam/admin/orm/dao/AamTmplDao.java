/*
 * Contract for saving, loading, listing and deleting templates and for finding the template bound
 * to a scheduler.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamTmpl;

import java.util.List;

public interface AamTmplDao {

    void save(AamTmpl aamTmpl);

    AamTmpl getById(long id);

    List<AamTmpl> getAll();

    void delete(AamTmpl aamTmpl);

    /**
     * The template bound to the scheduler, or null when none is.
     */
    AamTmpl getBySchedulerId(int schedulerId);
}
