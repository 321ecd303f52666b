/*
 * Creates the local records for a group: a security group, one role map per role naming that group
 * as a GROUP source, and an aam_group row pointing back at the security group.
 */
package com.dortedex.aam.admin.util.usermanagement;

import com.dortedex.aam.admin.api.json.GroupJson;
import com.dortedex.aam.admin.db.model.sub.AamGroup;
import com.dortedex.aam.admin.db.model.sub.SecGroups;
import com.dortedex.aam.admin.orm.dao.AamGroupDao;
import com.dortedex.aam.admin.orm.dao.SecGroupsDao;
import com.dortedex.aam.admin.orm.dao.SecRoleMapsDao;

import cz.nn.netspeaker.common.gen.enums.SecESourceType;

public class GroupUtil {

    private GroupUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Stores the directory group as an application group: its security group, the role maps of
     * its roles and the aam_group row.
     */
    public static void createNewAamGroup(GroupJson groupJson, SecGroupsDao secGroupsDao, AamGroupDao aamGroupDao, SecRoleMapsDao secRoleMapsDao) {
        SecGroups secGroup = new SecGroups();
        secGroup.setName(groupJson.getName());
        // Saved first because the role maps and the aam_group row both need secGroup.getId().
        secGroupsDao.save(secGroup);

        // A null role list creates no role maps; the group and its aam_group row are still stored.
        if (groupJson.getRoles() != null) {
            groupJson.getRoles().forEach(roleJson -> RoleUtil.createSecRoleMap(roleJson.getId(), secGroup.getId(), SecESourceType.GROUP, secRoleMapsDao));
        }

        AamGroup aamGroup = new AamGroup();
        aamGroup.setName(groupJson.getName());
        aamGroup.setComment(groupJson.getComment());
        aamGroup.setSid(groupJson.getSid());
        aamGroup.setIsdomain(groupJson.isDomain());
        // Links the application group to its security group.
        aamGroup.setSecgroupid(secGroup.getId());
        aamGroupDao.save(aamGroup);
    }
}
