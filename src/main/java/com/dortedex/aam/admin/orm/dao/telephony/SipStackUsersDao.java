/*
 * Contract for SIP stack users. Users can be loaded alone or with their security user, listed per
 * SIP server virtual address, saved, deleted, and checked for an existing client user info.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SipStackUsers;

import java.util.List;

public interface SipStackUsersDao {

    /**
     * Loads the sip_stack_users row alone, without its sec_users row.
     */
    SipStackUsers load(Integer id);

    /**
     * The user with its sec_users row attached (null when it has none).
     */
    SipStackUsers loadWithSecUser(Integer id);

    /**
     * All users (clients and trunks) of the SIP server with this virtual address, by id.
     */
    List<SipStackUsers> loadByVirtaddr(Integer virtaddr);

    /**
     * Stores only the SIP user row.
     */
    void save(SipStackUsers sipStackUsers);

    /**
     * True when a SIP client (AOR) with this user info already exists.
     */
    boolean checkUserinfoExists(String userinfo);

    /**
     * Deletes the SIP user row by its id.
     */
    void delete(Integer id);
}
