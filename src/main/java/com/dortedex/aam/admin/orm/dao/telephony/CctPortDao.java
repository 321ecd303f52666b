/*
 * Contract for loading, deleting and inserting CCT port rows by id. The caller supplies the id at
 * insert time instead of having one generated.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctPorts;

import java.util.Optional;

public interface CctPortDao {

    Optional<CctPorts> loadById(Integer id);

    void delete(Integer id);

    /**
     * Inserts the port with the id it carries (the virtual address of its port).
     */
    void insert(CctPorts cctPort);
}
