/*
 * Implements the text source contract by handing each call to one mapper relation over
 * AamTextSource, with the injected data source configuration.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamTextSource;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class AamTextSourceDaoImpl implements AamTextSourceDao {

    private final DSConf dsConf;

    /**
     * Static and shared by all instances; it is built from the entity class and alias only, and
     * the data source is passed in on each call.
     */
    private static final Relation<AamTextSource> RELATION = new Relation<>(AamTextSource.class)
            .withAlias("ats");

    public AamTextSourceDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamTextSource getAamTextSource(Long id) {
        return RELATION.loadOneById(dsConf, id);
    }

    @Override
    public void save(AamTextSource aamTextSource) {
        RELATION.save(dsConf, aamTextSource);
    }

    @Override
    public void delete(Long id) {
        RELATION.deleteOneById(dsConf, id);
    }
}
