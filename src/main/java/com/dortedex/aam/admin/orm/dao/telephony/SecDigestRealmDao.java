/*
 * Contract for saving, deleting and loading digest realm rows by id.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import cz.nn.admin.model.sub.SecDigestRealms;

public interface SecDigestRealmDao {

    void saveRealm(SecDigestRealms realm);

    void delete(Integer id);

    /**
     * NoRecordException when absent.
     */
    SecDigestRealms load(Integer id);
}
