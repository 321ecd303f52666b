/*
 * Declares one read of an active-instance row, empty when there is none.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfActiveInstances;

import java.util.Optional;

public interface DbItfActiveInstancesDao {

    Optional<DbItfActiveInstances> getActiveInstance();
}
