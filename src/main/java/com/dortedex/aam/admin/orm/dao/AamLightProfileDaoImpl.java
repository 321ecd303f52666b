/*
 * Spring component that saves AamLightProfile objects through a Relation aliased alp. Its Relation
 * has none of the null-skipping options used by the other profile DAO, so every field is saved as
 * given.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLightProfile;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class AamLightProfileDaoImpl implements AamLightProfileDao {

    private final DSConf dsConf;

    private final Relation<AamLightProfile> relation = new Relation<>(AamLightProfile.class).withAlias("alp");

    public AamLightProfileDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(AamLightProfile aamLightProfile) {
        relation.save(dsConf, aamLightProfile);
    }
}
