/*
 * Returns the licence state row with the highest id as an Optional, empty when no row exists.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.LicAxisLicenceStates;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class LicAxisLicenceStatesDaoImpl implements LicAxisLicenceStatesDao {

    private final DSConf dsConf;

    private final Relation<LicAxisLicenceStates> relation = new Relation<>(LicAxisLicenceStates.class).withAlias("lals");

    public LicAxisLicenceStatesDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * Descending id order with limit 1 means ids must grow with each new row for the newest one to
     * be picked.
     */
    @Override
    public Optional<LicAxisLicenceStates> getCurrent() {
        // The licence processor writes the rows; the newest one is current.
        return relation.selectOneOpt(dsConf, "order by lals.id desc limit 1", Map.of());
    }
}
