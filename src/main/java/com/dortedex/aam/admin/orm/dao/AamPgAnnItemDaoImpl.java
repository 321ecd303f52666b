/*
 * Spring component that reads and writes AamPgAnnItem rows through one Relation aliased api.
 * create and update call the same save on the same relation, so here they behave alike.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPgAnnItem;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamPgAnnItemDaoImpl implements AamPgAnnItemDao {

    private final DSConf dsConf;

    private final Relation<AamPgAnnItem> relation = new Relation<>(AamPgAnnItem.class).withAlias("api");

    public AamPgAnnItemDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<AamPgAnnItem> getByAnnId(Integer pgAnnId) {
        // api.id breaks ties between items with equal sequence, keeping the order stable.
        return relation.selectMany(dsConf, "where api.pgannid = :pgAnnId order by api.sequence, api.id",
                Map.of("pgAnnId", pgAnnId));
    }

    @Override
    public void create(AamPgAnnItem aamPgAnnItem) {
        relation.save(dsConf, aamPgAnnItem);
    }

    @Override
    public void update(AamPgAnnItem aamPgAnnItem) {
        relation.save(dsConf, aamPgAnnItem);
    }
}
