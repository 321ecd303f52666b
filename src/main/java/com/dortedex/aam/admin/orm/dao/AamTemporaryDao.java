/*
 * Contract for saving temporary records and finding one by object id among a list of object types.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamTemporary;

import java.util.List;
import java.util.Optional;

public interface AamTemporaryDao {

    void save(AamTemporary aamTemporary);

    Optional<AamTemporary> findByObjectIdAndTypes(int objectId, List<Integer> objectTypes);
}
