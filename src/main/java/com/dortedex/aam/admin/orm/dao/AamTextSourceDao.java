/*
 * Contract for loading, saving and deleting a text source by its Long id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamTextSource;

public interface AamTextSourceDao {

    AamTextSource getAamTextSource(Long id);

    void save(AamTextSource aamTextSource);

    void delete(Long id);
}
