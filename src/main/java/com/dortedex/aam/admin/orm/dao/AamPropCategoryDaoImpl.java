/*
 * Spring component that saves and deletes AamPropCategory rows through a flat Relation aliased
 * apc.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPropCategory;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class AamPropCategoryDaoImpl implements AamPropCategoryDao {

    private final DSConf dsConf;

    /**
     * Saves the row only; the attached AamCategory and AamProp are not written.
     */
    private final Relation<AamPropCategory> relation = new Relation<>(AamPropCategory.class).withAlias("apc");

    public AamPropCategoryDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(AamPropCategory aamPropCategory) {
        relation.save(dsConf, aamPropCategory);
    }

    @Override
    public void delete(AamPropCategory aamPropCategory) {
        // Deletion uses only the object's id; a null id from an unsaved object is passed on as it
        // is.
        relation.deleteOneById(dsConf, aamPropCategory.getId());
    }
}
