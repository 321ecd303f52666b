/*
 * Looks up stream rows by stream id and type through a single plain relation.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamStream;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamStreamDaoImpl implements AamStreamDao {

    private final DSConf dsConf;

    private final Relation<AamStream> relation = new Relation<>(AamStream.class).withAlias("ast");

    public AamStreamDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<AamStream> getByStreamidAndStreamtype(int streamId, int streamType) {
        // If several rows share the id and type, the one with the lowest id is returned; limit 1
        // lets at most one row reach the mapper.
        return relation.selectOneOpt(dsConf,
                "where ast.streamid = :streamId and ast.streamtype = :streamType order by ast.id limit 1",
                Map.of("streamId", streamId, "streamType", streamType));
    }
}
