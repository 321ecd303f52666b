/*
 * Declares searching application groups by domain, query text, role and inclusion of application
 * groups, listing them, adding several at once, and reading, updating and deleting them by id.
 */
package com.dortedex.aam.admin.service.usermanagement;

import com.dortedex.aam.admin.api.json.GroupJson;
import com.dortedex.aam.admin.api.json.GroupUpdateJson;
import com.dortedex.aam.admin.api.json.GroupsAddJson;

import java.util.List;

/**
 * The application groups: directory groups stored in aam_group with their roles.
 */
public interface GroupsService {

    List<GroupJson> getGroups(boolean domain, String query, boolean includeAppGroups, Integer roleId);

    List<GroupJson> getAAMGroups();

    void addGroups(GroupsAddJson groupsAddJson);

    GroupJson getGroup(Integer id);

    GroupJson updateGroup(Integer id, GroupUpdateJson groupUpdateJson);

    void deleteGroup(Integer id);

    void deleteGroups(List<Integer> ids);
}
