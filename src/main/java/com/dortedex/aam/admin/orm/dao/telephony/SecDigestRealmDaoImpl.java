/*
 * Saves, deletes and loads digest realm rows by primary id through the mapper's Relation for
 * SecDigestRealms. No custom SQL is written here.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import cz.nn.admin.model.sub.SecDigestRealms;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class SecDigestRealmDaoImpl implements SecDigestRealmDao {

    private final DSConf dsConf;

    private final Relation<SecDigestRealms> relation = new Relation<>(SecDigestRealms.class).withAlias("sdr");

    public SecDigestRealmDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void saveRealm(SecDigestRealms realm) {
        relation.save(dsConf, realm);
    }

    @Override
    public void delete(Integer id) {
        relation.deleteOneById(dsConf, id);
    }

    @Override
    public SecDigestRealms load(Integer id) {
        // loadOneById is the call behind the exception the interface names for an absent realm.
        return relation.loadOneById(dsConf, id);
    }
}
