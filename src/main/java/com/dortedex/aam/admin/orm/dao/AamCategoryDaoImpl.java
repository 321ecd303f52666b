/*
 * Implements AamCategoryDao with one nnmapper Relation aliased "ac", passing the shared DSConf to
 * every call. Each method is a single query with named parameters bound from a map.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamCategoryDaoImpl implements AamCategoryDao {

    private final DSConf dsConf;

    private final Relation<AamCategory> relation = new Relation<>(AamCategory.class).withAlias("ac");

    public AamCategoryDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamCategory getById(long id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public Optional<AamCategory> findById(long id) {
        return relation.selectOneOpt(dsConf, "where ac.id = :id", Map.of("id", id));
    }

    @Override
    public AamCategory getByType(int type) {
        // Matches on the type column, which holds the category code, not the row id.
        return relation.selectOne(dsConf, "where ac.type = :type", Map.of("type", type));
    }

    @Override
    public List<AamCategory> getAll() {
        // Sorted by id for a stable order. The map is empty because the clause has no parameters.
        return relation.selectMany(dsConf, "order by ac.id", Map.of());
    }
}
