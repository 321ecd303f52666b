/*
 * Loads, saves and deletes CCT user rows by primary id through the mapper's Relation for CctUsers,
 * using the injected DSConf. No SQL fragment is written here.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctUsers;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class CctUserDaoImpl implements CctUserDao {

    private final DSConf dsConf;

    private final Relation<CctUsers> relation = new Relation<>(CctUsers.class).withAlias("cu");

    public CctUserDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public CctUsers loadById(Integer id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void saveCctUser(CctUsers cctUser) {
        relation.save(dsConf, cctUser);
    }

    @Override
    public void delete(Integer id) {
        relation.deleteOneById(dsConf, id);
    }
}
