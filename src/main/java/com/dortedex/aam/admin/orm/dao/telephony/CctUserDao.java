/*
 * Contract for loading, saving and deleting CCT user rows by their id.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctUsers;

public interface CctUserDao {

    CctUsers loadById(Integer id);

    void saveCctUser(CctUsers cctUser);

    void delete(Integer id);
}
