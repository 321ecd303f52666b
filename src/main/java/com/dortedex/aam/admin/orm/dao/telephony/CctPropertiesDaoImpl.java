/*
 * Stores and deletes CCT property rows through the mapper's Relation for CctProperties, using the
 * injected DSConf. Nothing here reads the rows back.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctProperties;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class CctPropertiesDaoImpl implements CctPropertiesDao {

    private final DSConf dsConf;

    /**
     * The alias "cpr" is set, but no SQL fragment in this class uses it.
     */
    private final Relation<CctProperties> relation = new Relation<>(CctProperties.class).withAlias("cpr");

    public CctPropertiesDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void saveCctProperties(CctProperties cctProperties) {
        relation.save(dsConf, cctProperties);
    }

    @Override
    public void delete(Integer id) {
        relation.deleteOneById(dsConf, id);
    }
}
