/*
 * Reads and writes zone-sink link rows through one aliased Relation over a shared DSConf. Every
 * list query orders by id, so results come back in a stable order.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamZoneSink;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamZoneSinkDaoImpl implements AamZoneSinkDao {

    private final DSConf dsConf;

    /**
     * The alias azs must match the prefix used in every where and order fragment below.
     */
    private final Relation<AamZoneSink> relation = new Relation<>(AamZoneSink.class).withAlias("azs");

    public AamZoneSinkDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<AamZoneSink> listByZoneId(int zoneId) {
        return relation.selectMany(dsConf, "where azs.zoneid = :zoneId order by azs.id", Map.of("zoneId", zoneId));
    }

    @Override
    public List<AamZoneSink> listBySinkId(int sinkId) {
        return relation.selectMany(dsConf, "where azs.sinkid = :sinkId order by azs.id", Map.of("sinkId", sinkId));
    }

    @Override
    public List<AamZoneSink> listAll() {
        return relation.selectMany(dsConf, "order by azs.id", Map.of());
    }

    @Override
    public void save(AamZoneSink aamZoneSink) {
        relation.save(dsConf, aamZoneSink);
    }

    @Override
    public void delete(int id) {
        relation.deleteOneById(dsConf, id);
    }

    @Override
    public void deleteByZone(int zoneId) {
        // Removes every link whose zoneid column equals the zone id in a single call, without
        // loading the rows first.
        relation.deleteManyByFields(dsConf, Map.of("zoneid", zoneId));
    }
}
