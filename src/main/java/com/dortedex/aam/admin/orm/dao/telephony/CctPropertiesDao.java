/*
 * Contract for storing and deleting CCT property rows.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctProperties;

public interface CctPropertiesDao {

    void saveCctProperties(CctProperties cctProperties);

    void delete(Integer id);
}
