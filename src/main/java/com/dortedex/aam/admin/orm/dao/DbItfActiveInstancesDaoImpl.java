/*
 * Returns the active-instance row with the lowest id, wrapped in an Optional that is empty when
 * the table has no rows.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfActiveInstances;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class DbItfActiveInstancesDaoImpl implements DbItfActiveInstancesDao {

    private final DSConf dsConf;

    private final Relation<DbItfActiveInstances> relation = new Relation<>(DbItfActiveInstances.class).withAlias("dai");

    public DbItfActiveInstancesDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<DbItfActiveInstances> getActiveInstance() {
        // Ascending order with limit 1 picks the lowest id, so with rows 2 and 9 it returns row 2.
        return relation.selectOneOpt(dsConf, "order by dai.id limit 1", Map.of());
    }
}
