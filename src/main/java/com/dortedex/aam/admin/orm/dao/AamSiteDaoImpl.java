/*
 * Reads and saves site records through the mapper, using two relation definitions: one for the
 * bare site row aliased aas and one that also joins its property row aliased aap. The private
 * leader site is found via the global property table, gets its SITE-type property attached, and is
 * kept in a field until invalidateCache clears it, so repeat calls skip the database. Saves go
 * through whichever relation matches whether the property is written along with the site.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.util.NeedOneUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToOne;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamSiteDaoImpl implements AamSiteDao {

    private final DSConf dsConf;
    /**
     * Cached leader site with its property attached; null means not yet loaded or invalidated.
     */
    private AamSite privateLeaderSite;

    /**
     * Used by the list, single-with-prop and save-with-prop methods; its alias aap must match the
     * aap in their join SQL.
     */
    Relation<AamSite> relation = new Relation<>(AamSite.class)
            .withAlias("aas")
            .withJoins(
                    new ToOne<>(AamProp.class)
                            .withAlias("aap")
                            .withNonInsertableNulls()
                            .withNonUpdatableNulls()
            );

    Relation<AamSite> relationSimple = new Relation<>(AamSite.class)
            .withAlias("aas");

    public AamSiteDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamSite getPrivateLeaderSite() {
        if (privateLeaderSite != null) {
            return privateLeaderSite;
        }

        // The site whose uuid appears in aam_global_prop is chosen; the loaded list goes through
        // NeedOneUtil.getJustOne and the result is cached before the property lookup runs.
        privateLeaderSite = NeedOneUtil.getJustOne(relationSimple.loadMany(dsConf,
                new SimpleQuery("join aam_global_prop agp on aas.uuid=agp.uuid")), AamSite.class);

        // site prop
        Relation<AamProp> relationAamProp = new Relation<>(AamProp.class);
        // aam_prop holds properties of several object kinds keyed by objectid and objecttype, so
        // both the site id and the SITE code are needed.
        AamProp aamProp = NeedOneUtil.getJustOne(relationAamProp.loadManyByFields(dsConf, Map.of(
                "objectid", privateLeaderSite.getId(),
                "objecttype", NetspkEAamPropType.SITE.getCode()
        )), AamProp.class);
        privateLeaderSite.setAamProp(aamProp);

        return privateLeaderSite;
    }

    @Override
    public void invalidateCache() {
        // The next getPrivateLeaderSite call reloads both the site and its property.
        privateLeaderSite = null;
    }

    @Override
    public AamSite getAamSite(int id) {
        return relationSimple.loadOneById(dsConf, id);
    }

    @Override
    public List<AamSite> getAamSites() {
        // The plain join drops sites that have no SITE-type property row.
        return relation.selectMany(dsConf, "join aam_prop aap on (aap.objectid=aas.id and aap.objecttype=:objectType)",
                Map.of("objectType", NetspkEAamPropType.SITE.getCode()));
    }

    @Override
    public AamSite getAamSiteWithProp(int id) {
        return relation.selectOne(dsConf, "join aam_prop aap on aas.id=aap.objectid and aap.objecttype=1 where aas.id=:siteId",
                Map.of("siteId", id));
    }

    @Override
    public void saveAamSiteWithProp(AamSite aamSite) {
        relation.save(dsConf, aamSite);
    }

    @Override
    public void saveAamSite(AamSite aamSite) {
        relationSimple.save(dsConf, aamSite);
    }
}
