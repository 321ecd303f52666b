/*
 * Maps RTP source rows. A source's payload-type rows are deleted before the source itself, and a
 * saved source is read back so values set by the database are returned. findById loads payload
 * types through the ToMany join, while the other methods use the plain relation.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamRtpSource;
import com.dortedex.aam.admin.db.model.sub.AamRtpSourcePt;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamRtpSourceDaoImpl implements AamRtpSourceDao {

    private final DSConf dsConf;

    private final Relation<AamRtpSource> relation = new Relation<>(AamRtpSource.class).withAlias("ars");

    private final Relation<AamRtpSource> relationWithPayloadTypes = new Relation<>(AamRtpSource.class).withAlias("ars")
            .withJoins(new ToMany<>(AamRtpSourcePt.class).withAlias("arsp"));

    public AamRtpSourceDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamRtpSource saveAamRtpSource(AamRtpSource aamRtpSource) {
        // The read-back below looks the row up by the id on the object once this save has run.
        relation.save(dsConf, aamRtpSource);
        // Read back: for port -1 the database has picked the port (schema-ports.sql).
        return relation.loadOneById(dsConf, aamRtpSource.getId());
    }

    @Override
    public void deleteAamRtpSource(int id) {
        // Payload-type rows are removed first, so the source row is never deleted while rows still
        // refer to it by sourceid.
        RsCommand.execute(dsConf, "delete from aam_rtp_source_pt where sourceid = :id", Map.of("id", id));
        relation.deleteOneById(dsConf, id);
    }

    @Override
    public Optional<AamRtpSource> findById(int id) {
        // With its payload types (an RTP audio session's codecs).
        return relationWithPayloadTypes.selectOneOpt(dsConf,
                "left join aam_rtp_source_pt arsp on arsp.sourceid = ars.id where ars.id = :id order by arsp.id", Map.of("id", id));
    }

    @Override
    public List<AamRtpSource> findByPort(Integer port) {
        // A HashMap is used because Map.of rejects a null port. The cast gives a null parameter a
        // type, and since port = null is never true in SQL, a null port yields an empty list.
        Map<String, Object> params = new HashMap<>();
        params.put("port", port);
        return relation.selectMany(dsConf, "where ars.port = cast(:port as integer) order by ars.id", params);
    }
}
