/*
 * Implements AamColourMapDao with one Relation aliased "acm" and the injected DSConf.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamColourMap;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamColourMapDaoImpl implements AamColourMapDao {

    private final DSConf dsConf;

    private final Relation<AamColourMap> relation = new Relation<>(AamColourMap.class).withAlias("acm");

    public AamColourMapDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<AamColourMap> findBySchedulerId(int schedulerId) {
        // When a scheduler has several rows, the one with the lowest id is returned; no row gives
        // an empty Optional.
        return relation.selectMany(dsConf, "where acm.schedulerid = :schedulerId order by acm.id",
                Map.of("schedulerId", schedulerId)).stream().findFirst();
    }

    @Override
    public void save(AamColourMap aamColourMap) {
        relation.save(dsConf, aamColourMap);
    }

    @Override
    public void deleteBySchedulerId(int schedulerId) {
        // Deletes every row with this scheduler id. The map key is the column name, not the
        // aliased form used in the query above.
        relation.deleteManyByFields(dsConf, Map.of("schedulerid", schedulerId));
    }
}
