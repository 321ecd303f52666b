/*
 * Stand-in for the maker's shared web-security library (cz.nn.common.spring.web.security.dao):
 * users (sec_users), their role maps and their HTTP Digest hashes.
 */
package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;

import java.util.Set;

public interface UserManageDao {

    /**
     * The user with its own role maps (each with its role); NoRecordException when absent.
     */
    SecUsers getUser(Integer id);

    /**
     * The user's hash row for the realm, or a new unsaved one keyed to both when there is none.
     */
    SecUsersDigestHash getDigestHashRecord(Integer userId, Integer realmId);

    /**
     * Inserts or updates; a row without id replaces the stored hash of the same user and realm.
     */
    void saveDigestHash(SecUsersDigestHash hash);

    /**
     * Saves the user row (inserting it when it has no id) and maps the user to exactly the named
     * roles.
     */
    void updateUser(SecUsers user, Set<String> roleNames);
}
