/*
 * Declares listing, lookup by id or by source category, and saving of AamLibrary rows. Only the
 * category lookup returns a bare object rather than an Optional.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLibrary;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.util.List;
import java.util.Optional;

public interface AamLibraryDao {

    List<AamLibrary> findAll();

    Optional<AamLibrary> findById(Integer id);

    AamLibrary findByCategory(NetspkEAamSourceCategory category);

    void save(AamLibrary aamLibrary);
}
