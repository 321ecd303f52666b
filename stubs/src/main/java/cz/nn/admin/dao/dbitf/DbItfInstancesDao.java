/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.dbitf): the nodes (db_itf_instances).
 */
package cz.nn.admin.dao.dbitf;

import cz.nn.admin.model.sub.DbItfInstances;

import java.util.List;

public interface DbItfInstancesDao {

    /**
     * All nodes, by id.
     */
    List<DbItfInstances> getAll();

    DbItfInstances getById(long id);
}
