/*
 * Saves SecGroups entities through an nnmapper relation bound to the injected DSConf. It has no
 * reads.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.SecGroups;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class SecGroupsDaoImpl implements SecGroupsDao {

    private final DSConf dsConf;

    /**
     * Created once with the bean and shared by every save.
     */
    private final Relation<SecGroups> relation = new Relation<>(SecGroups.class).withAlias("sg");

    public SecGroupsDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(SecGroups secGroups) {
        relation.save(dsConf, secGroups);
    }
}
