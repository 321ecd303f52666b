/*
 * Spring component that loads one AamDevSourceInput by id through a Relation aliased adsi, passing
 * the injected DSConf on every call.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSourceInput;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class AamDevSourceInputDaoImpl implements AamDevSourceInputDao {

    private final DSConf dsConf;

    private final Relation<AamDevSourceInput> relation = new Relation<>(AamDevSourceInput.class).withAlias("adsi");

    public AamDevSourceInputDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamDevSourceInput getAamDevSourceInput(Integer id) {
        // The id goes straight to loadOneById with no null check here, so a null id reaches the
        // mapper as it is.
        return relation.loadOneById(dsConf, id);
    }
}
