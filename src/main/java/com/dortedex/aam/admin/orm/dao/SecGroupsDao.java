/*
 * Declares the save of a SecGroups entity.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.SecGroups;

public interface SecGroupsDao {

    void save(SecGroups secGroups);
}
