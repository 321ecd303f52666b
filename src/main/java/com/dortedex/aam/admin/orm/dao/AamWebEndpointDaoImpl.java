/*
 * Loads and saves web endpoints, either alone by id or, for the listing, joined to the device
 * sources that point at them and to those sources' props and text source. Three Relation mappers
 * share the awe alias: a plain one for loading, one for saving, and one whose alias tree must
 * match the joins written in getAamWebEndpointsWithPropSrc.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamTextSource;
import com.dortedex.aam.admin.db.model.sub.AamWebEndpoint;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamWebEndpointDaoImpl implements AamWebEndpointDao {

    private final DSConf dsConf;

    /**
     * Plain mapping with no joins, used only by getAamWebEndpoint.
     */
    private final Relation<AamWebEndpoint> relation = new Relation<>(AamWebEndpoint.class).withAlias("awe");

    /** Null fields are left out of an INSERT, so an endpoint saved without a bitrate gets the default -1. */
    private final Relation<AamWebEndpoint> relationSave = new Relation<>(AamWebEndpoint.class).withAlias("awe")
            .withNonInsertableNulls();

    /**
     * Alias tree (ads, aps, ap, ats) for getAamWebEndpointsWithPropSrc; each alias here must
     * appear in that method's SQL.
     */
    private final Relation<AamWebEndpoint> relationWithSource = new Relation<>(AamWebEndpoint.class).withAlias("awe")
            .withJoins(new ToOne<>(AamDevSource.class).withAlias("ads").withJoins(
                    new ToMany<>(AamPropSource.class).withAlias("aps").withJoins(
                            new ToOnePrim<>(AamProp.class).withAlias("ap")),
                    new ToOnePrim<>(AamTextSource.class).withAlias("ats")));

    public AamWebEndpointDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamWebEndpoint getAamWebEndpoint(int id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public List<AamWebEndpoint> getAamWebEndpointsWithPropSrc(int sourceType) {
        // A source links to an endpoint through ads.propid = awe.id, and only sources of the given
        // type count. The inner joins drop endpoints without such a source, sources in no prop
        // source, and prop sources whose prop row is missing; the text source is optional.
        // Ordering by awe.id, then aps.id, keeps each endpoint's rows together.
        return relationWithSource.selectMany(dsConf,
                "join aam_dev_source ads on ads.propid = awe.id and ads.type = :sourceType "
                        + "join aam_prop_source aps on aps.sourceid = ads.id "
                        + "join aam_prop ap on ap.id = aps.propid "
                        + "left join aam_text_source ats on ats.id = ads.textsourceid "
                        + "order by awe.id, aps.id",
                Map.of("sourceType", sourceType));
    }

    @Override
    public void save(AamWebEndpoint aamWebEndpoint) {
        // Goes through relationSave, so null fields are left out of the INSERT.
        relationSave.save(dsConf, aamWebEndpoint);
    }
}
