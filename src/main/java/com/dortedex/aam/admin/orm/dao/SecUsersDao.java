/*
 * Reads, writes and deletes security users, and answers login-uniqueness questions, including one
 * that leaves out a SIP account's own user.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.SecUsers;

import java.util.Optional;

public interface SecUsersDao {

    SecUsers getSecUser(int id);

    void saveSecUser(SecUsers secUsers);

    /**
     * Deletes the user with its role maps and digest hashes.
     */
    void deleteSecUser(int id);

    /**
     * The API user owned by the site, or null when it has none.
     */
    SecUsers getSiteApiSecUser(AamSite aamSite);

    /**
     * True when any user already has the login, whoever owns that user.
     */
    boolean checkLoginExists(String login);

    Optional<SecUsers> findByLogin(String login);

    /**
     * True when another user than the SIP account ownerId's already has this login.
     */
    boolean checkSipLoginExists(String login, Integer ownerId);
}
