/*
 * Handles SecUsers rows through two access paths to the same table. An nnmapper relation does
 * entity loads and saves, and a NamedParameterJdbcTemplate runs exists checks that return a
 * boolean. Deletion is one SQL statement that also clears the user's role maps and digest hashes.
 * Owner filters use the code of SecEUserOwnerType.SITE, and role maps are picked by the code of
 * SecESourceType.USER.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.SecUsers;

import cz.nn.netspeaker.common.gen.enums.SecESourceType;
import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class SecUsersDaoImpl implements SecUsersDao {

    private final DSConf dsConf;

    private final NamedParameterJdbcTemplate jdbc;

    private final Relation<SecUsers> relation = new Relation<>(SecUsers.class).withAlias("su");

    public SecUsersDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc) {
        this.dsConf = dsConf;
        this.jdbc = jdbc;
    }

    @Override
    public SecUsers getSecUser(int id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void saveSecUser(SecUsers secUsers) {
        relation.save(dsConf, secUsers);
    }

    @Override
    public void deleteSecUser(int id) {
        // This is one statement with data-modifying with parts. The role map deletes (sourcetype
        // USER, sourceid = id), the digest hash deletes and the user delete therefore all run, and
        // they succeed or fail together.
        RsCommand.execute(dsConf, "with m as (delete from sec_role_maps where sourcetype = :userSource and sourceid = :id), "
                + "h as (delete from sec_users_digest_hash where userid = :id) "
                + "delete from sec_users where id = :id", Map.of("id", id, "userSource", SecESourceType.USER.getCode()));
    }

    @Override
    public SecUsers getSiteApiSecUser(AamSite aamSite) {
        // Results are ordered by id and cut to the first, so with several site users the lowest id
        // wins, and with none the result is null. aamSite must not be null.
        return relation.selectMany(dsConf, "where su.owner_type = :siteOwner and su.owner_id = :siteId order by su.id",
                        Map.of("siteOwner", SecEUserOwnerType.SITE.getCode(), "siteId", aamSite.getId()))
                .stream().findFirst().orElse(null);
    }

    @Override
    public boolean checkLoginExists(String login) {
        // Boolean.TRUE.equals avoids unboxing a null result. Map.of throws on a null login before
        // the query runs.
        return Boolean.TRUE.equals(jdbc.queryForObject("select exists (select 1 from sec_users where login = :login)",
                Map.of("login", login), Boolean.class));
    }

    @Override
    public Optional<SecUsers> findByLogin(String login) {
        return relation.selectOneOpt(dsConf, "where su.login = :login", Map.of("login", login));
    }

    @Override
    public boolean checkSipLoginExists(String login, Integer ownerId) {
        // The SIP account's own sec user (owner_id = account id, not a site user) does not count.
        Map<String, Object> params = new HashMap<>();
        // Example with ownerId 7: a user with owner_id 7 and a non-site owner type is skipped,
        // while a site user with owner_id 7 counts. Users with owner_id 8 or NULL count through is
        // distinct from. A null ownerId makes every user with the login count.
        params.put("login", login);
        params.put("ownerId", ownerId);
        params.put("siteOwner", SecEUserOwnerType.SITE.getCode());
        return Boolean.TRUE.equals(jdbc.queryForObject("select exists (select 1 from sec_users where login = :login "
                + "and (cast(:ownerId as integer) is null or owner_id is distinct from cast(:ownerId as integer) "
                + "or owner_type = :siteOwner))", params, Boolean.class));
    }
}
