package com.dortedex.aam.admin.orm.dao.telephony;

/**
 * Contract for reading the latest registration state and keepalive status of a SIP account.
 */
public interface SipStackNetitfAccountStateDao {

    /**
     * The registration state the SIP engine reported for the account, or null when none.
     */
    String getAccountRegStateByAccountId(Integer accountId);

    /**
     * The keepalive status the SIP engine reported for the account, or null when none.
     */
    String getAccountKeepaliveStatusByAccountId(Integer accountId);
}
