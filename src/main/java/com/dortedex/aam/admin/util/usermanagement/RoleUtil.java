/*
 * Creates one role assignment row that links a role to a security user or group, chosen by source
 * type.
 */
package com.dortedex.aam.admin.util.usermanagement;

import com.dortedex.aam.admin.orm.dao.SecRoleMapsDao;

import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.netspeaker.common.gen.enums.SecESourceType;

public class RoleUtil {

    private RoleUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Gives the role to the security user or group (by source type) with the given id.
     */
    public static void createSecRoleMap(Integer roleId, Integer sourceId, SecESourceType sourceType, SecRoleMapsDao secRoleMapsDao) {
        SecRoleMaps secRoleMaps = new SecRoleMaps();
        secRoleMaps.setRoleid(roleId);
        // Stores the enum's code rather than the enum itself.
        secRoleMaps.setSourcetype(sourceType.getCode());
        secRoleMaps.setSourceid(sourceId);
        // Each call saves a new row; nothing checks for an existing identical mapping.
        secRoleMapsDao.save(secRoleMaps);
    }
}
