/*
 * Spring component that reads and saves AamDisplayProfile rows through two Relations aliased adp.
 * The plain one serves the global-profile query. The other leaves null fields out of both INSERT
 * and UPDATE and serves saveIgnoreNulls. A caller can therefore change one setting by sending an
 * object that holds only that field.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDisplayProfile;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamDisplayProfileDaoImpl implements AamDisplayProfileDao {

    private final DSConf dsConf;

    private final Relation<AamDisplayProfile> relation = new Relation<>(AamDisplayProfile.class).withAlias("adp");

    /**
     * Because null fields are skipped, a column can never be cleared to null through this
     * relation.
     */
    private final Relation<AamDisplayProfile> relationIgnoreNulls = new Relation<>(AamDisplayProfile.class)
            .withAlias("adp")
            .withNonInsertableNulls()
            .withNonUpdatableNulls();

    public AamDisplayProfileDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * The global profile is the one the leader site's SITE prop points at (displayprofileid).
     */
    @Override
    public AamDisplayProfile loadGlobalDisplayProfile() {
        // Each join narrows the result: first the SITE-type prop that names this profile, then the
        // site owning that prop, then aam_global_prop with the same uuid as the site. selectOne is
        // used, so this assumes the joins match a single profile.
        return relation.selectOne(dsConf,
                "join aam_prop ap on ap.displayprofileid = adp.id and ap.objecttype = :siteType "
                        + "join aam_site s on s.id = ap.objectid "
                        + "join aam_global_prop agp on agp.uuid = s.uuid",
                Map.of("siteType", NetspkEAamPropType.SITE.getCode()));
    }

    @Override
    public void saveIgnoreNulls(AamDisplayProfile aamDisplayProfile) {
        relationIgnoreNulls.save(dsConf, aamDisplayProfile);
    }
}
