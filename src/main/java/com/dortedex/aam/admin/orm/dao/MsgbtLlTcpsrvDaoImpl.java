/*
 * Reads MsgbtLlTcpsrv rows by primary key and saves them through an nnmapper relation bound to the
 * injected DSConf.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MsgbtLlTcpsrv;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class MsgbtLlTcpsrvDaoImpl implements MsgbtLlTcpsrvDao {

    private final DSConf dsConf;

    private final Relation<MsgbtLlTcpsrv> relation = new Relation<>(MsgbtLlTcpsrv.class).withAlias("mlt");

    public MsgbtLlTcpsrvDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public MsgbtLlTcpsrv getById(int id) {
        // Looks the row up by id through loadOneById, with no SQL fragment written here.
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void save(MsgbtLlTcpsrv msgbtLlTcpsrv) {
        relation.save(dsConf, msgbtLlTcpsrv);
    }
}
