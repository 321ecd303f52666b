/*
 * Contract for finding a user by sid, with or without requiring a role, or by username plus domain
 * flag, and for saving and deleting a user by id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamUser;

import java.util.Optional;

/**
 * Users come with their sec user and its role maps; the plain lookups skip users without a role.
 */
public interface AamUserDao {

    Optional<AamUser> findUserBySid(String sid);

    Optional<AamUser> findUserBySidWithOrWithoutRoles(String sid);

    Optional<AamUser> findUserByUsernameWithOrWithoutRoles(String username, boolean isDomain);

    void save(AamUser aamUser);

    void delete(int id);
}
