/*
 * Saves SecRoleMaps entities, and deletes single ones by id, through one nnmapper relation on the
 * injected DSConf.
 */
package com.dortedex.aam.admin.orm.dao;

import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class SecRoleMapsDaoImpl implements SecRoleMapsDao {

    private final DSConf dsConf;

    private final Relation<SecRoleMaps> relation = new Relation<>(SecRoleMaps.class).withAlias("srm");

    public SecRoleMapsDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(SecRoleMaps secRoleMaps) {
        relation.save(dsConf, secRoleMaps);
    }

    @Override
    public void delete(int id) {
        // Removes only the row with this id; other maps of the same source stay.
        relation.deleteOneById(dsConf, id);
    }
}
