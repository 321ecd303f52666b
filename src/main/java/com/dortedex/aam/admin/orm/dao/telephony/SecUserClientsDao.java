/*
 * Contract for loading, saving and deleting user-client rows by id.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SecUserClients;

public interface SecUserClientsDao {

    SecUserClients getSecUserClients(Integer id);

    void save(SecUserClients secUserClients);

    void delete(Integer id);
}
