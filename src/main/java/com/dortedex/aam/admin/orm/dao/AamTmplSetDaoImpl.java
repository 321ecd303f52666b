/*
 * Stores template sets through a single plain relation, with each method making one by-id or save
 * call.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamTmplSet;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class AamTmplSetDaoImpl implements AamTmplSetDao {

    private final DSConf dsConf;

    private final Relation<AamTmplSet> relation = new Relation<>(AamTmplSet.class).withAlias("ats");

    public AamTmplSetDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamTmplSet getById(int id) {
        // loadOneById is the call that raises the NoRecordException for an unknown id.
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void save(AamTmplSet aamTmplSet) {
        relation.save(dsConf, aamTmplSet);
    }

    @Override
    public void delete(int id) {
        relation.deleteOneById(dsConf, id);
    }
}
