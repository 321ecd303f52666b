/*
 * Fetches the auto-update row with the highest id and turns an empty result into null, as the
 * interface promises.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AutoUpdates;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AutoUpdateDaoImpl implements AutoUpdateDao {

    private final DSConf dsConf;

    /**
     * Alias au is the prefix that the order fragment in getAutoUpdate relies on.
     */
    private final Relation<AutoUpdates> relation = new Relation<>(AutoUpdates.class).withAlias("au");

    public AutoUpdateDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AutoUpdates getAutoUpdate() {
        // The newest row holds the current state.
        return relation.selectOneOpt(dsConf, "order by au.id desc limit 1", Map.of()).orElse(null);
    }
}
