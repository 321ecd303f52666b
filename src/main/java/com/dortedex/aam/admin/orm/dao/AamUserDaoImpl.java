/*
 * Loads users as object graphs with their sec user, that user's USER-sourced role maps, the mapped
 * roles and the roles' permissions, and saves or deletes them. The three lookups share one
 * Relation whose alias tree must match the join fragments. They differ only in whether the sec
 * user and role map are inner- or left-joined, and in the where clause. Each query binds
 * :userSource to the USER source code, which both fragments need. Deletion is one statement that
 * also removes the sec user side.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamUser;
import com.dortedex.aam.admin.db.model.sub.SecUsers;

import cz.nn.common.spring.web.security.model.sub.SecRole;
import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.common.spring.web.security.model.sub.SecRolePermissions;
import cz.nn.netspeaker.common.gen.enums.SecESourceType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamUserDaoImpl implements AamUserDao {

    /**
     * The user's sec user, its USER role maps, their roles and permissions. With inner joins on the
     * sec user and the role maps, users without a role are left out.
     */
    private static final String WITH_ROLES = "join sec_users su on su.id = au.secuserid "
            + "join sec_role_maps srm on srm.sourceid = su.id and srm.sourcetype = :userSource "
            + "left join sec_role sr on sr.id = srm.roleid "
            + "left join sec_role_permissions srp on srp.roleid = sr.id ";

    /**
     * Same joins, but the sec user and role maps are left-joined, so a user with no sec user or no
     * USER role map still comes back with those parts absent.
     */
    private static final String WITH_OR_WITHOUT_ROLES = "left join sec_users su on su.id = au.secuserid "
            + "left join sec_role_maps srm on srm.sourceid = su.id and srm.sourcetype = :userSource "
            + "left join sec_role sr on sr.id = srm.roleid "
            + "left join sec_role_permissions srp on srp.roleid = sr.id ";

    /**
     * Keeps all rows of one user next to each other and orders that user's role maps and
     * permissions by id. Every lookup appends it after its where clause, so it starts with a
     * space.
     */
    private static final String ORDER = " order by au.id, srm.id, srp.id";

    private final DSConf dsConf;

    /**
     * Declares no joins and is used only by save.
     */
    private final Relation<AamUser> relationSimple = new Relation<>(AamUser.class).withAlias("au");

    /**
     * Alias tree for the lookups (au, su, srm, sr, srp). Each alias must match one in WITH_ROLES
     * and WITH_OR_WITHOUT_ROLES, so a join added here needs its SQL join added there too.
     */
    private final Relation<AamUser> relation = new Relation<>(AamUser.class).withAlias("au").withJoins(
            new ToOnePrim<>(SecUsers.class).withAlias("su").withJoins(
                    new ToMany<>(SecRoleMaps.class).withAlias("srm").withJoins(
                            new ToOnePrim<>(SecRole.class).withAlias("sr").withJoins(
                                    new ToMany<>(SecRolePermissions.class).withAlias("srp")))));

    public AamUserDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<AamUser> findUserBySid(String sid) {
        // Empty when no user has this sid or when the user has no USER role map. If several users
        // match, first keeps the one with the lowest au.id.
        return first(relation.selectMany(dsConf, WITH_ROLES + "where au.sid = :sid" + ORDER,
                Map.of("sid", sid, "userSource", SecESourceType.USER.getCode())));
    }

    @Override
    public Optional<AamUser> findUserBySidWithOrWithoutRoles(String sid) {
        return first(relation.selectMany(dsConf, WITH_OR_WITHOUT_ROLES + "where au.sid = :sid" + ORDER,
                Map.of("sid", sid, "userSource", SecESourceType.USER.getCode())));
    }

    @Override
    public Optional<AamUser> findUserByUsernameWithOrWithoutRoles(String username, boolean isDomain) {
        // Both fields must match, so a username stored with isdomain true is not found when
        // isDomain is false.
        return first(relation.selectMany(dsConf,
                WITH_OR_WITHOUT_ROLES + "where au.username = :username and au.isdomain = :isDomain" + ORDER,
                Map.of("username", username, "isDomain", isDomain, "userSource", SecESourceType.USER.getCode())));
    }

    @Override
    public void save(AamUser aamUser) {
        relationSimple.save(dsConf, aamUser);
    }

    /**
     * If no aam_user row has this id, u returns nothing and the other deletes touch no row. m, h
     * and the final delete all key off the secuserid that u returns, within one statement.
     */
    @Override
    public void delete(int id) {
        // The user's sec user goes too (with its role maps and digest hashes), which frees its login.
        RsCommand.execute(dsConf, "with u as (delete from aam_user where id = :id returning secuserid), "
                + "m as (delete from sec_role_maps where sourcetype = :userSource and sourceid in (select secuserid from u)), "
                + "h as (delete from sec_users_digest_hash where userid in (select secuserid from u)) "
                + "delete from sec_users where id in (select secuserid from u)",
                Map.of("id", id, "userSource", SecESourceType.USER.getCode()));
    }

    /**
     * Empty for an empty list; otherwise the first user in query order, which is the lowest au.id.
     */
    private static Optional<AamUser> first(List<AamUser> aamUsers) {
        return aamUsers.stream().findFirst();
    }
}
