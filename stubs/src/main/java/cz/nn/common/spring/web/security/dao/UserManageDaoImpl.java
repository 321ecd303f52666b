/*
 * Stand-in for the maker's shared web-security library (cz.nn.common.spring.web.security.dao):
 * users (sec_users), their role maps and their HTTP Digest hashes.
 */
package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.security.model.sub.SecRole;
import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.netspeaker.common.gen.enums.SecESourceType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class UserManageDaoImpl implements UserManageDao {

    private final DSConf dsConf;

    /**
     * Saves touch only the sec_users row.
     */
    private final Relation<SecUsers> relation = new Relation<>(SecUsers.class).withAlias("su");

    private final Relation<SecUsers> relationWithRoles = new Relation<>(SecUsers.class)
            .withAlias("su")
            .withJoins(new ToMany<>(SecRoleMaps.class)
                    .withAlias("srm")
                    .withJoins(new ToOnePrim<>(SecRole.class).withAlias("sr")));

    private final Relation<SecUsersDigestHash> hashRelation = new Relation<>(SecUsersDigestHash.class).withAlias("sudh");

    public UserManageDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public SecUsers getUser(Integer id) {
        return relationWithRoles.selectOne(dsConf,
                "left join sec_role_maps srm on srm.sourceid = su.id and srm.sourcetype = :user"
                        + " left join sec_role sr on sr.id = srm.roleid where su.id = :id order by srm.id",
                Map.of("id", id, "user", SecESourceType.USER.getCode()));
    }

    @Override
    public SecUsersDigestHash getDigestHashRecord(Integer userId, Integer realmId) {
        return findHash(userId, realmId).orElseGet(() -> {
            SecUsersDigestHash hash = new SecUsersDigestHash();
            hash.setUserid(userId);
            hash.setRealmid(realmId);
            return hash;
        });
    }

    @Override
    public void saveDigestHash(SecUsersDigestHash hash) {
        if (hash.getId() == null) {
            findHash(hash.getUserid(), hash.getRealmid()).ifPresent(stored -> hash.setId(stored.getId()));
        }
        hashRelation.save(dsConf, hash);
    }

    @Override
    public void updateUser(SecUsers user, Set<String> roleNames) {
        relation.save(dsConf, user);
        Map<String, ?> params = Map.of("userId", user.getId(), "user", SecESourceType.USER.getCode(),
                "roles", List.copyOf(roleNames));
        RsCommand.execute(dsConf, "delete from sec_role_maps where sourcetype = :user and sourceid = :userId", params);
        if (!roleNames.isEmpty()) {
            RsCommand.execute(dsConf, "insert into sec_role_maps (roleid, sourcetype, sourceid)"
                    + " select sr.id, :user, :userId from sec_role sr where sr.name in (:roles) order by sr.id", params);
        }
    }

    private Optional<SecUsersDigestHash> findHash(Integer userId, Integer realmId) {
        return hashRelation.selectOneOpt(dsConf,
                "where sudh.userid = :userId and sudh.realmid = :realmId order by sudh.id limit 1",
                Map.of("userId", userId, "realmId", realmId));
    }
}
