/*
 * Loads, saves and deletes user-client rows by primary id through the mapper's Relation for
 * SecUserClients, using the injected DSConf. No SQL fragment is written here.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SecUserClients;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class SecUserClientsDaoImpl implements SecUserClientsDao {

    private final DSConf dsConf;

    private final Relation<SecUserClients> relation = new Relation<>(SecUserClients.class).withAlias("suc");

    public SecUserClientsDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public SecUserClients getSecUserClients(Integer id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void save(SecUserClients secUserClients) {
        relation.save(dsConf, secUserClients);
    }

    @Override
    public void delete(Integer id) {
        relation.deleteOneById(dsConf, id);
    }
}
