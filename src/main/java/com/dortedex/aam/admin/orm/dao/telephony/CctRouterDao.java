/*
 * Contract for finding a CCT router by name and for storing a router.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctRouters;

import java.util.Optional;

public interface CctRouterDao {

    Optional<CctRouters> findByName(String name);

    void save(CctRouters cctRouter);
}
