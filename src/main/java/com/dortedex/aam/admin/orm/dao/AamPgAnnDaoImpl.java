/*
 * Spring component that loads one AamPgAnn with its binds and items through a nested Relation,
 * choosing the announcement by the bind that matches type, owner type and owner id. The two reads
 * differ only in how items are joined. An inner join keeps only items with a file; a left join
 * keeps all items and also announcements without items. create writes the announcement row alone
 * and returns the id that the save set on the object.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPgAnn;
import com.dortedex.aam.admin.db.model.sub.AamPgAnnBind;
import com.dortedex.aam.admin.db.model.sub.AamPgAnnItem;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamPgAnnDaoImpl implements AamPgAnnDao {

    /**
     * The bind of the wanted type and owner selects the announcement; the items follow in sequence.
     */
    private static final String BIND_JOIN = "join aam_pg_ann_bind apb on apb.pgannid = apa.id "
            + "and apb.type = :type and apb.ownertype = :ownerType and apb.ownerid = :ownerId ";

    /**
     * Ordering by apa.id first keeps each announcement's rows together. api.id breaks ties between
     * items with the same sequence.
     */
    private static final String ORDER = " order by apa.id, apb.id, api.sequence, api.id";

    private final DSConf dsConf;

    private final Relation<AamPgAnn> relation = new Relation<>(AamPgAnn.class).withAlias("apa")
            .withJoins(new ToMany<>(AamPgAnnBind.class).withAlias("apb"),
                    new ToMany<>(AamPgAnnItem.class).withAlias("api"));

    private final Relation<AamPgAnn> relationSimple = new Relation<>(AamPgAnn.class).withAlias("apa");

    public AamPgAnnDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<AamPgAnn> getByFields(int type, int ownerType, int ownerId) {
        // If several announcements match, findFirst returns the one with the lowest id.
        return relation.selectMany(dsConf, BIND_JOIN
                        + "join aam_pg_ann_item api on api.pgannid = apa.id and api.fileid is not null" + ORDER,
                Map.of("type", type, "ownerType", ownerType, "ownerId", ownerId)).stream().findFirst();
    }

    @Override
    public Optional<AamPgAnn> getByFieldsNullableFile(int type, int ownerType, int ownerId) {
        return relation.selectMany(dsConf, BIND_JOIN
                        + "left join aam_pg_ann_item api on api.pgannid = apa.id" + ORDER,
                Map.of("type", type, "ownerType", ownerType, "ownerId", ownerId)).stream().findFirst();
    }

    @Override
    public int create(AamPgAnn aamPgAnn) {
        relationSimple.save(dsConf, aamPgAnn);
        return aamPgAnn.getId();
    }
}
