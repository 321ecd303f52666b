package com.dortedex.aam.admin.orm.dao.telephony;

import java.util.Optional;

/**
 * Reads about SIP clients (AOR users of sip_stack_users) beyond their own row.
 */
public interface SipClientDao {

    /**
     * The user agent of the client's registration at the SIP server (sip_stack_registrar), or empty
     * when the client is not registered.
     */
    Optional<String> findRegisteredUaName(int clientId);
}
