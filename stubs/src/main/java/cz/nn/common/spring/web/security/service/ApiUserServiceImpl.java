/*
 * Stand-in for the maker's shared web-security library (cz.nn.common.spring.web.security.service):
 * the API users. A user's password is its stored HTTP Digest HA1 (MD5 of login:realm:password) for
 * the realm NnLibRealm, so Basic callers compare EncryptUtils.getDigestHash with it and a Digest
 * filter uses it as an already encoded password. Authorities: ROLE_<SecEPermission name> for each
 * permission the user's roles grant (e.g. ROLE_AAM_MUTE_API, which hasRole("AAM_MUTE_API") checks).
 */
package cz.nn.common.spring.web.security.service;

import cz.nn.common.spring.web.security.model.sub.SecRole;
import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.common.spring.web.security.model.sub.SecRolePermissions;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;
import cz.nn.netspeaker.common.gen.enums.SecESourceType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service("apiUserServiceImpl")
public class ApiUserServiceImpl implements WebUserService {

    static final String REALM = "NnLibRealm";

    private final DSConf dsConf;

    private final Relation<SecUsers> userRelation = new Relation<>(SecUsers.class)
            .withAlias("su")
            .withJoins(new ToMany<>(SecRoleMaps.class)
                    .withAlias("srm")
                    .withJoins(new ToOnePrim<>(SecRole.class)
                            .withAlias("sr")
                            .withJoins(new ToMany<>(SecRolePermissions.class).withAlias("srp"))));

    private final Relation<SecUsersDigestHash> hashRelation = new Relation<>(SecUsersDigestHash.class).withAlias("sudh");

    public ApiUserServiceImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public UserDetails loadUserByUsername(String username) {
        SecUsers user = userRelation.selectOneOpt(dsConf,
                        "left join sec_role_maps srm on srm.sourceid = su.id and srm.sourcetype = :user"
                                + " left join sec_role sr on sr.id = srm.roleid"
                                + " left join sec_role_permissions srp on srp.roleid = sr.id"
                                + " where su.login = :login order by srm.id, srp.id",
                        Map.of("login", username, "user", SecESourceType.USER.getCode()))
                .orElseThrow(() -> new UsernameNotFoundException("Unknown user " + username));
        SecUsersDigestHash hash = hashRelation.selectOneOpt(dsConf,
                        "join sec_digest_realms sdr on sdr.id = sudh.realmid"
                                + " where sudh.userid = :userId and sdr.realm = :realm and sudh.hash is not null"
                                + " order by sudh.id limit 1",
                        Map.of("userId", user.getId(), "realm", REALM))
                .orElseThrow(() -> new UsernameNotFoundException("No " + REALM + " credentials for " + username));

        Set<String> authorities = new LinkedHashSet<>();
        if (user.getSecRoleMaps() != null) {
            for (SecRoleMaps map : user.getSecRoleMaps()) {
                SecRole role = map.getSecRole();
                if (role == null) {
                    continue;
                }
                if (role.getSecRolePermissions() != null) {
                    for (SecRolePermissions permission : role.getSecRolePermissions()) {
                        Arrays.stream(SecEPermission.values())
                                .filter(p -> permission.getType() != null && p.getCode() == permission.getType())
                                .findFirst()
                                .ifPresent(p -> authorities.add("ROLE_" + p.name()));
                    }
                }
            }
        }
        return User.withUsername(user.getLogin())
                .password(hash.getHash())
                .authorities(authorities.stream().map(SimpleGrantedAuthority::new).toList())
                .build();
    }
}
