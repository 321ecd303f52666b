/*
 * Implements sink access with three Relation shapes: the bare sink, the sink under its device with
 * the device's sources, and the sink with its DEV_SINK prop and that prop's sources. Zone ids and
 * the leader device id are read with plain JDBC. The join strings use the aliases ds, d, ads, ap
 * and aps that those relations declare.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class AamDevSinkDaoImpl implements AamDevSinkDao {

    private final DSConf dsConf;

    private final NamedParameterJdbcTemplate jdbc;

    private final Relation<AamDevSink> relation = new Relation<>(AamDevSink.class).withAlias("ds");

    private final Relation<AamDevSink> relationWithDev = new Relation<>(AamDevSink.class).withAlias("ds")
            .withJoins(new ToOnePrim<>(AamDev.class).withAlias("d")
                    .withJoins(new ToMany<>(AamDevSource.class).withAlias("ads")));

    private final Relation<AamDevSink> relationWithSource = new Relation<>(AamDevSink.class).withAlias("ds")
            .withJoins(new ToOne<>(AamProp.class).withAlias("ap")
                    .withJoins(new ToMany<>(AamPropSource.class).withAlias("aps")
                            .withJoins(new ToOnePrim<>(AamDevSource.class).withAlias("ads"))));

    public AamDevSinkDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc) {
        this.dsConf = dsConf;
        this.jdbc = jdbc;
    }

    @Override
    public AamDevSink getAamDevSink(Integer id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public Optional<AamDevSink> getByIdOptional(Integer id) {
        return relation.selectOneOpt(dsConf, "where ds.id = :id", Map.of("id", id));
    }

    @Override
    public AamDevSink getAamDevSinkWithDev(Integer id) {
        // An inner join, so a sink whose devid has no device row gives no result.
        return relationWithDev.selectOne(dsConf, "join aam_dev d on d.id = ds.devid "
                + "left join aam_dev_source ads on ads.devid = d.id "
                + "where ds.id = :id order by ads.id", Map.of("id", id));
    }

    @Override
    public Optional<AamDevSink> getAamDevSinkWithSource(Integer id) {
        // The prop join keeps only the DEV_SINK prop of this sink. Sources come by descending
        // priority, with ties broken by link id: links (id 3, priority 5), (id 9, priority 5) and
        // (id 2, priority 1) give 3, 9, 2.
        return relationWithSource.selectOneOpt(dsConf, "left join aam_prop ap on ap.objectid = ds.id and ap.objecttype = :sinkType "
                        + "left join aam_prop_source aps on aps.propid = ap.id "
                        + "left join aam_dev_source ads on ads.id = aps.sourceid "
                        + "where ds.id = :id order by aps.priority desc, aps.id",
                Map.of("id", id, "sinkType", NetspkEAamPropType.DEV_SINK.getCode()));
    }

    @Override
    public AamDevSink getByDevId(Integer devId) {
        // Picks the sink with the lowest id; a device with no sink gives null rather than an
        // exception.
        return relation.selectMany(dsConf, "where ds.devid = :devId order by ds.id limit 1", Map.of("devId", devId))
                .stream().findFirst().orElse(null);
    }

    @Override
    public List<Integer> getZonesBySink(Integer sinkId) {
        return jdbc.queryForList("select zoneid from aam_zone_sink where sinkid = :sinkId order by zoneid",
                Map.of("sinkId", sinkId), Integer.class);
    }

    @Override
    public Integer getDefaultDevId() {
        // When several devices are leaders, the lowest id is returned; when none is, null.
        return jdbc.queryForList("select id from aam_dev where leader order by id limit 1", Map.of(), Integer.class)
                .stream().findFirst().orElse(null);
    }

    @Override
    public void updateAamDevSink(AamDevSink aamDevSink) {
        // HashMap, because the volume may be null.
        Map<String, Object> params = new HashMap<>();
        params.put("id", aamDevSink.getId());
        params.put("volume", aamDevSink.getVolume());
        // Only the volume column is written; the other fields of the passed sink are ignored.
        RsCommand.execute(dsConf, "update aam_dev_sink set volume = :volume where id = :id", params);
    }
}
