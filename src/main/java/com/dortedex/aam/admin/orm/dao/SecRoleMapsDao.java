/*
 * Declares saving a role map and deleting one by id.
 */
package com.dortedex.aam.admin.orm.dao;

import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;

public interface SecRoleMapsDao {

    void save(SecRoleMaps secRoleMaps);

    void delete(int id);
}
