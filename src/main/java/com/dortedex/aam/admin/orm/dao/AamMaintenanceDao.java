/*
 * Declares creating, loading by id and deleting AamMaintenance command rows.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamMaintenance;

public interface AamMaintenanceDao {

    /**
     * Inserts the command row; its generated id is written back.
     */
    void create(AamMaintenance aamMaintenance);

    /**
     * The id is a primitive int, so no null id can be passed here, unlike delete.
     */
    AamMaintenance getById(int id);

    void delete(Integer id);
}
