/*
 * Spring component that reads AamGroup rows with their security data through one nested Relation
 * fed by a single left-joined query, and writes the group row through a flat Relation. Every read
 * goes through select, which puts the caller's where clause between JOINS and ORDER and adds the
 * groupSource code. delete also removes the security group and its role maps with plain SQL.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamGroup;
import com.dortedex.aam.admin.db.model.sub.SecGroups;

import cz.nn.common.spring.web.security.model.sub.SecRole;
import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.common.spring.web.security.model.sub.SecRolePermissions;
import cz.nn.netspeaker.common.gen.enums.SecESourceType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamGroupDaoImpl implements AamGroupDao {

    /**
     * Joins the security group, its GROUP role maps, their roles and the roles' permissions; the
     * aliases match the relation below.
     */
    private static final String JOINS = "left join sec_groups sg on sg.id = ag.secgroupid "
            + "left join sec_role_maps srm on srm.sourceid = sg.id and srm.sourcetype = :groupSource "
            + "left join sec_role sr on sr.id = srm.roleid "
            + "left join sec_role_permissions srp on srp.roleid = sr.id ";

    /**
     * Ordering by ag.id first keeps each group's joined rows next to each other. The role map and
     * permission ids then give the nested lists a stable order.
     */
    private static final String ORDER = " order by ag.id, srm.id, srp.id";

    private final DSConf dsConf;

    /**
     * The nesting gives one sg per group, many srm per sg, one sr per srm and many srp per sr.
     * Every join is a left join, so a group with no security group or no roles still comes back.
     */
    private final Relation<AamGroup> relation = new Relation<>(AamGroup.class).withAlias("ag")
            .withJoins(new ToOnePrim<>(SecGroups.class).withAlias("sg")
                    .withJoins(new ToMany<>(SecRoleMaps.class).withAlias("srm")
                            .withJoins(new ToOnePrim<>(SecRole.class).withAlias("sr")
                                    .withJoins(new ToMany<>(SecRolePermissions.class).withAlias("srp")))));

    /**
     * Flat relation on the aam_group row alone, used by save and by delete's lookup so that no
     * joined tables are read or written.
     */
    private final Relation<AamGroup> relationSimple = new Relation<>(AamGroup.class).withAlias("ag");

    public AamGroupDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * The copy is needed because callers pass immutable Map.of maps. groupSource is added for
     * every query because JOINS refers to it, and so does the role subquery of
     * listByRoleIdAndDomain.
     */
    private List<AamGroup> select(String where, Map<String, Object> params) {
        Map<String, Object> all = new HashMap<>(params);
        all.put("groupSource", SecESourceType.GROUP.getCode());
        return relation.selectMany(dsConf, JOINS + where + ORDER, all);
    }

    @Override
    public List<AamGroup> listAll() {
        return select("", Map.of());
    }

    @Override
    public List<AamGroup> listBySids(List<String> sids) {
        // An empty sids list returns at once, so a query with an empty in list is never sent.
        if (sids.isEmpty()) {
            return List.of();
        }
        return select("where ag.sid in (:sids)", Map.of("sids", sids));
    }

    @Override
    public List<AamGroup> listByDomain(boolean domain) {
        return select("where ag.isdomain = :domain", Map.of("domain", domain));
    }

    @Override
    public List<AamGroup> listByRoleIdAndDomain(Integer roleId, boolean domain) {
        // The role is tested in an exists subquery rather than on the joined srm rows. A matching
        // group therefore still loads with all of its role maps, not only the one for roleId.
        return select("where ag.isdomain = :domain and exists (select 1 from sec_role_maps m "
                        + "where m.sourceid = ag.secgroupid and m.sourcetype = :groupSource and m.roleid = :roleId)",
                Map.of("domain", domain, "roleId", roleId));
    }

    @Override
    public Optional<AamGroup> findGroupBySid(String sid) {
        // When several groups share a sid, the one with the lowest id is returned, because rows
        // are ordered by ag.id.
        return select("where ag.sid = :sid", Map.of("sid", sid)).stream().findFirst();
    }

    @Override
    public AamGroup getGroup(Integer id) {
        // Going through select rather than the flat relation returns the group with its security
        // data; a missing id throws NoRecordException instead of giving null.
        return select("where ag.id = :id", Map.of("id", id)).stream().findFirst()
                .orElseThrow(() -> new NoRecordException("no record in aam_group"));
    }

    @Override
    public void save(AamGroup aamGroup) {
        relationSimple.save(dsConf, aamGroup);
    }

    /**
     * Removes the group together with its security group and that group's role maps.
     */
    @Override
    public void delete(Integer id) {
        // The row is read first because its secgroupid is still needed after the row is deleted;
        // an unknown id returns without deleting anything.
        Optional<AamGroup> group = relationSimple.selectOneOpt(dsConf, "where ag.id = :id", Map.of("id", id));
        if (group.isEmpty()) {
            return;
        }
        Integer secGroupId = group.get().getSecgroupid();
        relationSimple.deleteOneById(dsConf, id);
        // Without a security group there are no role maps to clean up, so only the group row goes.
        // Otherwise the role maps are removed before their security group, so no step leaves a row
        // pointing at a removed one.
        if (secGroupId != null) {
            RsCommand.execute(dsConf, "delete from sec_role_maps where sourcetype = :groupSource and sourceid = :secGroupId",
                    Map.of("groupSource", SecESourceType.GROUP.getCode(), "secGroupId", secGroupId));
            RsCommand.execute(dsConf, "delete from sec_groups where id = :secGroupId", Map.of("secGroupId", secGroupId));
        }
    }
}
