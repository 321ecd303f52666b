/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.dbitf): the nodes (db_itf_instances).
 */
package cz.nn.admin.dao.dbitf;

import cz.nn.admin.model.sub.DbItfInstances;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DbItfInstancesDaoImpl implements DbItfInstancesDao {

    private final DSConf dsConf;

    private final Relation<DbItfInstances> relation = new Relation<>(DbItfInstances.class).withAlias("dii");

    public DbItfInstancesDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<DbItfInstances> getAll() {
        return relation.selectMany(dsConf, "order by dii.id", Map.of());
    }

    @Override
    public DbItfInstances getById(long id) {
        return relation.loadOneById(dsConf, id);
    }
}
