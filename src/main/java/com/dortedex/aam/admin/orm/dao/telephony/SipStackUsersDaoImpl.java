/*
 * Handles SIP stack user rows through two mapper relations over the same table. The plain one
 * serves loads, lists, saves and deletes. The other attaches a sec_users row through a left join
 * that leaves out site-owned rows. The user-info existence check uses direct SQL over AOR-type
 * rows.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SecUsers;
import com.dortedex.aam.admin.db.model.sub.SipStackUsers;

import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;
import cz.nn.netspeaker.common.gen.enums.SipStackEUserType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOne;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SipStackUsersDaoImpl implements SipStackUsersDao {

    private final DSConf dsConf;

    /**
     * The alias "ssu" appears in both relations and in every fragment of this class.
     */
    private final Relation<SipStackUsers> relation = new Relation<>(SipStackUsers.class).withAlias("ssu");

    /**
     * The SIP user's sec_users row has owner_id = sip_stack_users.id; site API users (owner type
     * SITE) own by site id and are kept out.
     */
    private final Relation<SipStackUsers> relationWithSecUser = new Relation<>(SipStackUsers.class)
            .withAlias("ssu")
            .withJoins(new ToOne<>(SecUsers.class).withAlias("su"));

    public SipStackUsersDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public SipStackUsers load(Integer id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public SipStackUsers loadWithSecUser(Integer id) {
        // A left join still returns a user that has no matching security row. "is distinct from"
        // also keeps sec_users rows whose owner_type is null, which a plain "<>" comparison would
        // drop. An id with no user row makes selectOne throw.
        return relationWithSecUser.selectOne(dsConf,
                "left join sec_users su on su.owner_id = ssu.id and su.owner_type is distinct from :siteOwner where ssu.id = :id",
                Map.of("id", id, "siteOwner", SecEUserOwnerType.SITE.getCode()));
    }

    @Override
    public List<SipStackUsers> loadByVirtaddr(Integer virtaddr) {
        // The port column is matched against the virtual address. Id order makes the list stable.
        // No users gives an empty list.
        return relation.selectMany(dsConf, "where ssu.port = :virtaddr order by ssu.id", Map.of("virtaddr", virtaddr));
    }

    @Override
    public void save(SipStackUsers sipStackUsers) {
        // Only the sip_stack_users row; callers save the attached sec user themselves.
        relation.save(dsConf, sipStackUsers);
    }

    @Override
    public boolean checkUserinfoExists(String userinfo) {
        // A null user info returns false without a query, which also avoids the null value Map.of
        // would reject.
        if (userinfo == null) {
            return false;
        }
        // Only AOR-type rows count, so a trunk with the same account name does not.
        // Boolean.TRUE.equals turns a null result into false.
        return Boolean.TRUE.equals(dsConf.getJdbc().queryForObject(
                "select exists (select 1 from sip_stack_users where accountname = :userinfo and type = :aor)",
                Map.of("userinfo", userinfo, "aor", SipStackEUserType.AOR.getCode()), Boolean.class));
    }

    @Override
    public void delete(Integer id) {
        relation.deleteOneById(dsConf, id);
    }
}
