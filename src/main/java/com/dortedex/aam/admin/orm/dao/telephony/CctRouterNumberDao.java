/*
 * Contract for the router-number row of a CCT user: finding it by user id, saving it and deleting
 * it by its own id.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctRoutersNumber;

public interface CctRouterNumberDao {

    /**
     * The router number of the cct user; NoRecordException when it has none.
     */
    CctRoutersNumber findByUserId(Integer userId);

    /**
     * Stores the router-number row.
     */
    void saveCctRouterNumber(CctRoutersNumber cctRoutersNumber);

    /**
     * Takes the row's own id, not the user id used by findByUserId.
     */
    void delete(Integer id);
}
