/*
 * Looks up SIP registrar entries by their own id or by the SIP user's id, both returned as
 * Optional.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.SipStackRegistrar;

import java.util.Optional;

public interface SipStackRegistrarDao {

    Optional<SipStackRegistrar> findById(int id);

    /**
     * The registration of the SIP user, if any.
     */
    Optional<SipStackRegistrar> findByUserId(int userId);
}
