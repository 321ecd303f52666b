/*
 * Checks GroupsServiceImpl.removeDeleted: application groups are inserted straight into
 * sec_groups, sec_role_maps and aam_group, and after the cleanup only those whose SID the
 * directory still returns may remain, with their role maps. The test then removes the one group it
 * made that survives, since these rows are committed.
 */
package com.dortedex.aam.admin.service.usermanagement;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.orm.dao.AamGroupDao;
import com.dortedex.aam.admin.support.AbstractServerTest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;

/**
 * GroupsServiceImpl.removeDeleted against the IAM stand-in's directory, which holds Administrators
 * and Operators (and no group with the SIDs made up here).
 */
class GroupCleanUpTest extends AbstractServerTest {

    /**
     * The Administrators SID is expected to stay in aam_group after the cleanup; the Operators SID
     * is the one the directory returns for that group.
     */
    private static final String ADMINISTRATORS_SID = "S-1-5-32-544";
    private static final String OPERATORS_SID = "S-1-5-21-1000-1101";

    /** An application group with one role map; gives its sec_groups id. */
    private int insertGroup(String name, String sid) {
        // The sec_groups row comes first because both the role map and the aam_group row refer to
        // its id; the role map uses sourcetype 1.
        Integer secGroupId = jdbc.queryForObject("insert into sec_groups (name) values (:name) returning id",
                Map.of("name", name), Integer.class);
        jdbc.update("insert into sec_role_maps (roleid, sourcetype, sourceid) select id, 1, :secGroupId from sec_role where name = 'Operational API'",
                Map.of("secGroupId", secGroupId));
        jdbc.update("insert into aam_group (name, comment, sid, isdomain, isdefault, secgroupid) values (:name, '', :sid, false, false, :secGroupId)",
                Map.of("name", name, "sid", sid, "secGroupId", secGroupId));
        return secGroupId;
    }

    private List<Integer> rows(String sql, int secGroupId) {
        return jdbc.queryForList(sql, Map.of("id", secGroupId), Integer.class);
    }

    @Test
    void removesOnlyTheGroupsWhoseSidTheDirectoryNoLongerReturns() {
        // A random number makes this SID unknown to the directory and distinct from earlier runs.
        String goneSid = "S-1-5-21-9999-" + ThreadLocalRandom.current().nextInt(1_000_000);
        int gone = insertGroup("Gone " + goneSid, goneSid);
        // The directory's Operators now has another SID than this stored one.
        int stale = insertGroup("Operators", goneSid + "-1");
        int operators = insertGroup("Operators", OPERATORS_SID);

        // GroupsServiceImpl is taken from the context by its class, not through an autowired
        // field.
        context.getBean(GroupsServiceImpl.class).removeDeleted();

        List<String> sids = jdbc.queryForList("select sid from aam_group", Map.of(), String.class);
        assertThat(sids).contains(ADMINISTRATORS_SID, OPERATORS_SID).doesNotContain(goneSid, goneSid + "-1");
        for (int removed : List.of(gone, stale)) {
            assertThat(rows("select id from sec_groups where id = :id", removed)).isEmpty();
            assertThat(rows("select id from sec_role_maps where sourcetype = 1 and sourceid = :id", removed)).isEmpty();
        }
        // The group with the directory's current SID keeps its single role map.
        assertThat(rows("select id from sec_role_maps where sourcetype = 1 and sourceid = :id", operators)).hasSize(1);

        AamGroupDao aamGroupDao = context.getBean(AamGroupDao.class);
        // The Operators row made here is committed; this removes its aam_group row by SID so it
        // does not stay for later tests, and orElseThrow fails if the cleanup has already dropped
        // it.
        aamGroupDao.delete(aamGroupDao.findGroupBySid(OPERATORS_SID).orElseThrow().getId());
    }
}
