/*
 * Contract for storing user binds, finding the bind of an object, listing a user's binds and
 * deleting one by id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamUserBind;

import java.util.List;
import java.util.Optional;

public interface AamUserBindDao {

    void save(AamUserBind aamUserBind);

    Optional<AamUserBind> getBindOptByObjectId(Integer id);

    List<AamUserBind> getBindsByUser(Integer userId);

    void delete(Integer id);
}
