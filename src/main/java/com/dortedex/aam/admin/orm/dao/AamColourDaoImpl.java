/*
 * Implements AamColourDao with a single Relation aliased "aco" over the colour rows, sharing the
 * injected DSConf.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamColour;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamColourDaoImpl implements AamColourDao {

    private final DSConf dsConf;

    private final Relation<AamColour> relation = new Relation<>(AamColour.class).withAlias("aco");

    public AamColourDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<AamColour> findById(int id) {
        return relation.selectOneOpt(dsConf, "where aco.id = :id", Map.of("id", id));
    }

    @Override
    public Optional<AamColour> findByRgb(int rgb) {
        // Several rows may share an rgb value. Ordering by id and taking the first returns the
        // lowest id, and no match yields an empty Optional.
        return relation.selectMany(dsConf, "where aco.rgb = :rgb order by aco.id", Map.of("rgb", rgb)).stream().findFirst();
    }

    @Override
    public void save(AamColour aamColour) {
        relation.save(dsConf, aamColour);
    }
}
