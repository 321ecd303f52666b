/*
 * Spring component that inserts, loads and deletes AamMaintenance rows by id through a Relation
 * aliased am. create relies on save to fill in the generated id that the interface promises.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamMaintenance;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class AamMaintenanceDaoImpl implements AamMaintenanceDao {

    private final DSConf dsConf;

    private final Relation<AamMaintenance> relation = new Relation<>(AamMaintenance.class).withAlias("am");

    public AamMaintenanceDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void create(AamMaintenance aamMaintenance) {
        relation.save(dsConf, aamMaintenance);
    }

    @Override
    public AamMaintenance getById(int id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void delete(Integer id) {
        // Deletes by id alone; the id goes to deleteOneById as it is.
        relation.deleteOneById(dsConf, id);
    }
}
