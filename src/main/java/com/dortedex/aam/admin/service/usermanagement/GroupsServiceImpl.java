/*
 * Maintains application groups that tie external directory groups, identified by name, domain flag
 * and SID, to roles through security role-map records. Listing takes groups from
 * userManagementService and hides names already held locally or reserved. Adding and updating
 * compare requested roles with existing role maps and create or delete maps accordingly. Deletion
 * refuses the default group. A scheduled job removes non-default local groups whose SID is no
 * longer among the groups the user management service returns, querying it in batches of 100.
 */
package com.dortedex.aam.admin.service.usermanagement;

import com.dortedex.aam.admin.api.json.GroupJson;
import com.dortedex.aam.admin.api.json.GroupShortJson;
import com.dortedex.aam.admin.api.json.GroupUpdateJson;
import com.dortedex.aam.admin.api.json.GroupsAddJson;
import com.dortedex.aam.admin.db.model.base.AamGroupBase;
import com.dortedex.aam.admin.db.model.sub.AamGroup;
import com.dortedex.aam.admin.error.UserManagementExceptionCodes;
import com.dortedex.aam.admin.orm.dao.AamGroupDao;
import com.dortedex.aam.admin.orm.dao.SecGroupsDao;
import com.dortedex.aam.admin.orm.dao.SecRoleMapsDao;
import com.dortedex.aam.admin.util.usermanagement.GroupUtil;
import com.dortedex.aam.admin.util.usermanagement.RoleUtil;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.security.json.RoleJson;
import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.netspeaker.common.gen.enums.SecESourceType;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GroupsServiceImpl implements GroupsService {

    private final AamGroupDao aamGroupDao;
    private final SecGroupsDao secGroupsDao;
    private final SecRoleMapsDao secRoleMapsDao;
    private final UserManagementService userManagementService;

    /**
     * This name is hidden from non-domain listings in getGroups.
     */
    private static final String DEFAULT_GROUP_NAME = "Administrators";

    public GroupsServiceImpl(AamGroupDao aamGroupDao, SecGroupsDao secGroupsDao, SecRoleMapsDao secRoleMapsDao, UserManagementService userManagementService) {
        this.aamGroupDao = aamGroupDao;
        this.secGroupsDao = secGroupsDao;
        this.secRoleMapsDao = secRoleMapsDao;
        this.userManagementService = userManagementService;
    }

    /**
     * Roles are filled through getGroupRoles and sorted by role id. The mapper is public and
     * static so other code can reuse it.
     */
    public static final Function<AamGroup, GroupJson> AAM_GROUP_TO_JSON = aamGroup -> {
        GroupJson groupJson = new GroupJson();
        groupJson.setName(aamGroup.getName());
        groupJson.setComment(aamGroup.getComment());
        groupJson.setId(aamGroup.getId());
        groupJson.setSid(aamGroup.getSid());
        groupJson.setDomain(aamGroup.isIsdomain());
        groupJson.setRoles(getGroupRoles(aamGroup));
        groupJson.setIsDefault(aamGroup.isIsdefault());
        return groupJson;
    };

    /**
     * Builds a set of names to hide and drops matching groups. Matching is by name alone, ignoring
     * the domain flag. Example: with domain false, includeAppGroups false and roleId null,
     * "Administrators" and every local non-domain group name are hidden. A non-null roleId also
     * hides the local groups returned by listByRoleIdAndDomain for that role.
     */
    @Override
    public List<GroupJson> getGroups(boolean domain, String query, boolean includeAppGroups, Integer roleId) {
        List<GroupJson> groups = userManagementService.getGroups(domain, query);
        Set<String> filterNames = new HashSet<>();
        if (!domain) {
            filterNames.add(DEFAULT_GROUP_NAME);
        }
        if (roleId != null) {
            filterNames.addAll(aamGroupDao.listByRoleIdAndDomain(roleId, domain).stream().map(AamGroupBase::getName).collect(Collectors.toSet()));
        }
        if (!includeAppGroups) {
            filterNames.addAll(aamGroupDao.listByDomain(domain).stream().map(AamGroupBase::getName).collect(Collectors.toSet()));
        }
       // The result is sorted by name, and Stream.toList returns an unmodifiable list.
       return groups.stream()
               .filter(groupShortJson -> !filterNames.contains(groupShortJson.getName()))
               .sorted(Comparator.comparing(GroupShortJson::getName))
               .toList();
    }

    @Override
    public List<GroupJson> getAAMGroups() {
        List<AamGroup> aamGroups = aamGroupDao.listAll();
        return aamGroups.stream()
                .map(AAM_GROUP_TO_JSON)
                .sorted(Comparator.comparing(GroupShortJson::getName))
                .toList();
    }

    /**
     * All requested groups are fetched in one call and then matched one by one by name and domain
     * flag. The first request with no match throws, which stops the loop.
     */
    @Override
    @Transactional
    public void addGroups(GroupsAddJson groupsAddJson) {
        // The HashSet only collapses duplicates for the lookup; the loop still walks the original
        // list, so a repeated entry is processed again.
        List<GroupJson> groupJsons = userManagementService.getGroups(new HashSet<>(groupsAddJson.getGroups()));
        for (GroupShortJson groupShortJson : groupsAddJson.getGroups()) {
            Optional<GroupJson> groupJsonOpt = groupJsons.stream()
                    .filter(group -> group.getName().equals(groupShortJson.getName()) && group.isDomain() == groupShortJson.isDomain())
                    .findFirst();
            addGroup(groupJsonOpt, groupsAddJson.getRoles());
        }
    }

    /**
     * For a group whose SID already exists locally, only roles it lacks gain a role map; roles it
     * already has are never removed here. An unknown SID creates a new local group carrying all
     * given roles.
     */
    private void addGroup(Optional<GroupJson> groupJsonOpt, List<RoleJson> roles) {
        if (groupJsonOpt.isPresent()) {
            GroupJson groupJson = groupJsonOpt.get();
            // Overwrites whatever roles the directory lookup put on the JSON with the requested
            // ones.
            groupJson.setRoles(roles);
            Optional<AamGroup> aamGroupOpt = aamGroupDao.findGroupBySid(groupJson.getSid());
            if (aamGroupOpt.isPresent()) {
                AamGroup aamGroup = aamGroupOpt.get();
                groupJson.getRoles().stream()
                        .filter(roleJson -> aamGroup.getSecGroup().getSecRoleMaps().stream()
                        .noneMatch(secRoleMaps -> secRoleMaps.getRoleid().equals(roleJson.getId())))
                        .forEach(roleJson -> RoleUtil.createSecRoleMap(roleJson.getId(), aamGroup.getSecgroupid(), SecESourceType.GROUP, secRoleMapsDao));
            } else {
                GroupUtil.createNewAamGroup(groupJson, secGroupsDao, aamGroupDao, secRoleMapsDao);
            }
        } else {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(UserManagementExceptionCodes.AXIS_AAM_GROUPS_NOT_FOUND, HttpStatus.NOT_FOUND.value())
            );
        }
    }

    /**
     * A missing id surfaces as NoRecordException and becomes a 404 AxisErrorException.
     */
    @Override
    public GroupJson getGroup(Integer id) {
        try {
            AamGroup aamGroup = aamGroupDao.getGroup(id);
            return AAM_GROUP_TO_JSON.apply(aamGroup);
        } catch (NoRecordException ex) {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(UserManagementExceptionCodes.AXIS_AAM_GROUP_DOES_NOT_EXISTS, HttpStatus.NOT_FOUND.value(), id)
            );
        }
    }

    /**
     * Makes the group's role maps match the request exactly. Example: existing roles {1,2} and
     * requested {2,3} delete the map for 1, create one for 3 and leave 2 alone. The group is
     * fetched again so the response shows the result.
     */
    @Override
    @Transactional
    public GroupJson updateGroup(Integer id, GroupUpdateJson groupUpdateJson) {
        try {
            AamGroup aamGroup = aamGroupDao.getGroup(id);
            List<SecRoleMaps> secRoleMaps = aamGroup.getSecGroup().getSecRoleMaps();
            // Both lists are computed from the original maps before any change, so neither deletes
            // nor creates affect the other's selection.
            List<SecRoleMaps> toDelete = secRoleMaps.stream().filter(maps -> groupUpdateJson.getRoles().stream().noneMatch(role -> role.getId().equals(maps.getRoleid()))).toList();
            List<RoleJson> toCreate = groupUpdateJson.getRoles().stream().filter(roleJson -> secRoleMaps.stream().noneMatch(maps -> maps.getRoleid().equals(roleJson.getId()))).toList();
            toDelete.forEach(maps -> secRoleMapsDao.delete(maps.getId()));
            toCreate.forEach(roleJson -> RoleUtil.createSecRoleMap(roleJson.getId(), aamGroup.getSecgroupid(), SecESourceType.GROUP, secRoleMapsDao));
            return AAM_GROUP_TO_JSON.apply(aamGroupDao.getGroup(id));
        } catch (NoRecordException ex) {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(UserManagementExceptionCodes.AXIS_AAM_GROUP_DOES_NOT_EXISTS, HttpStatus.NOT_FOUND.value(), id)
            );
        }
    }

    /**
     * The default-group AxisErrorException is thrown inside the try but is not a
     * NoRecordException, so it propagates as a 400. The delete is reached only after both checks
     * pass.
     */
    @Override
    public void deleteGroup(Integer id) {
        try {
            AamGroup aamGroup = aamGroupDao.getGroup(id);
            if (aamGroup.isIsdefault()) {
                throw new AxisErrorException(
                        ExceptionCodesUtils.prepareAxisErrorResponse(UserManagementExceptionCodes.AXIS_AAM_GROUP_DEFAULT, HttpStatus.BAD_REQUEST.value(), id)
                );
            }
        } catch (NoRecordException ex) {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(UserManagementExceptionCodes.AXIS_AAM_GROUP_DOES_NOT_EXISTS, HttpStatus.NOT_FOUND.value(), id)
            );
        }
        aamGroupDao.delete(id);
    }

    /**
     * Deletes in list order and stops at the first id that is missing or default.
     */
    @Override
    @Transactional
    public void deleteGroups(List<Integer> ids) {
        ids.forEach(this::deleteGroup);
    }

    private static List<RoleJson> getGroupRoles(AamGroup aamGroup) {
        return aamGroup.getSecGroup().getSecRoleMaps().stream()
                .map(secRoleMaps -> UserManagementServiceImpl.SEC_ROLE_TO_JSON.apply(secRoleMaps.getSecRole()))
                .sorted(Comparator.comparing(RoleJson::getId))
                .toList();
    }

    /**
     * The cron expression comes from configuration.
     */
    @Scheduled(cron = "${usermanagement.deletion.check.cron.interval}")
    public void removeDeleted() {
        List<AamGroup> aamGroups = aamGroupDao.listAll();
        // The counter numbers groups in stream order, and dividing by 100 gives the batch key. For
        // example, 250 groups yield batches keyed 0, 1 and 2, of sizes 100, 100 and 50.
        AtomicInteger counter = new AtomicInteger();

        // Look up the groups in batches of 100
        Collection<List<GroupShortJson>> data = aamGroups.stream()
                .map(aamGroup -> new GroupShortJson(aamGroup.getName(), aamGroup.isIsdomain()))
                .collect(Collectors.groupingBy(it -> counter.getAndIncrement() / 100))
                .values();
        data.forEach(list -> {
            List<String> groupSids = userManagementService.getGroups(new HashSet<>(list)).stream().map(GroupJson::getSid).toList();
            // When the service returns no groups for a batch, that batch is skipped entirely, so
            // no group in it is deleted.
            if (!groupSids.isEmpty()) {
                aamGroups.forEach(group -> {
                    // Every local group is scanned, but only those whose name and domain flag
                    // appear in the current batch are considered.
                    boolean inBatch = list.stream().anyMatch(shortJson -> Objects.equals(shortJson.getName(), group.getName())
                            && shortJson.isDomain() == group.isIsdomain());
                    // A group is deleted only when it is in the batch, is not the default, and its
                    // SID is missing from the SIDs returned for that batch.
                    if (inBatch && !group.isIsdefault() && !groupSids.contains(group.getSid())) {
                        aamGroupDao.delete(group.getId());
                    }
                });
            }
        });
    }
}
