/*
 * Spring component that keeps the AamGlobalProp row in a volatile field. The first read loads all
 * rows and passes them through NeedOneUtil.getJustOne. A save writes through and replaces the
 * cached object. invalidateCache clears the field so the next read goes back to the table.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamGlobalProp;
import com.dortedex.aam.admin.util.NeedOneUtil;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class AamGlobalPropDaoImpl implements AamGlobalPropDao {

    private final DSConf dsConf;

    private final Relation<AamGlobalProp> relation = new Relation<>(AamGlobalProp.class).withAlias("agp");

    /**
     * The cached row; null means the next getAamGlobalProp reads it again.
     */
    private volatile AamGlobalProp aamGlobalProp;

    public AamGlobalPropDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamGlobalProp getAamGlobalProp() {
        // The volatile field is read once into a local, so the null check and the return see the
        // same value even if invalidateCache runs in between. Two threads may both load at once,
        // which costs only an extra query.
        AamGlobalProp cached = aamGlobalProp;
        if (cached == null) {
            cached = NeedOneUtil.getJustOne(relation.loadManyAll(dsConf), AamGlobalProp.class);
            aamGlobalProp = cached;
        }
        return cached;
    }

    @Override
    public void saveAamGlobalProp(AamGlobalProp aamGlobalProp) {
        relation.save(dsConf, aamGlobalProp);
        // The caller's own instance becomes the cache, so later changes on that object show
        // through getAamGlobalProp without another save.
        this.aamGlobalProp = aamGlobalProp;
    }

    @Override
    public void invalidateCache() {
        aamGlobalProp = null;
    }
}
