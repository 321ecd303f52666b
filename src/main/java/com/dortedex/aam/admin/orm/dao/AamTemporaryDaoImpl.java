/*
 * Stores temporary records and finds the first one that matches an object id together with any one
 * of several object types.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamTemporary;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamTemporaryDaoImpl implements AamTemporaryDao {

    private final DSConf dsConf;

    private final Relation<AamTemporary> relation = new Relation<>(AamTemporary.class).withAlias("atm");

    public AamTemporaryDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(AamTemporary aamTemporary) {
        relation.save(dsConf, aamTemporary);
    }

    @Override
    public Optional<AamTemporary> findByObjectIdAndTypes(int objectId, List<Integer> objectTypes) {
        // An empty type list can match nothing, so the query is skipped rather than binding an
        // empty in list.
        if (objectTypes.isEmpty()) {
            return Optional.empty();
        }
        // If several records match, the one with the lowest id is returned.
        return relation.selectOneOpt(dsConf,
                "where atm.objectid = :objectId and atm.objecttype in (:types) order by atm.id limit 1",
                Map.of("objectId", objectId, "types", objectTypes));
    }
}
