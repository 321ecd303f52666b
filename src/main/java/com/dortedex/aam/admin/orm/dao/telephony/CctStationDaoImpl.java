/*
 * Implements the station lookup and save on the mapper's Relation for CctStations. The lookup
 * filters on the userid column.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctStations;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CctStationDaoImpl implements CctStationDao {

    private final DSConf dsConf;

    private final Relation<CctStations> relation = new Relation<>(CctStations.class).withAlias("cs");

    public CctStationDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public CctStations findByUserId(Integer userId) {
        // selectOne makes a user without a station throw instead of returning null. Callers that
        // expect no station must handle that exception.
        return relation.selectOne(dsConf, "where cs.userid = :userId", Map.of("userId", userId));
    }

    @Override
    public void saveCctStation(CctStations cctStation) {
        relation.save(dsConf, cctStation);
    }
}
