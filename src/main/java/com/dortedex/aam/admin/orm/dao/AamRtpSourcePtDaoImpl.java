/*
 * Writes payload-type rows of RTP sources through a single plain relation keyed by alias arsp.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamRtpSourcePt;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamRtpSourcePtDaoImpl implements AamRtpSourcePtDao {

    private final DSConf dsConf;

    private final Relation<AamRtpSourcePt> relation = new Relation<>(AamRtpSourcePt.class).withAlias("arsp");

    public AamRtpSourcePtDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void deleteAllByRtpSourceId(int rtpSourceId) {
        // Matches on the sourceid column, so all of the source's payload types go at once; a
        // source with none leaves the table unchanged.
        relation.deleteManyByFields(dsConf, Map.of("sourceid", rtpSourceId));
    }

    @Override
    public void saveAamRtpSourcePt(AamRtpSourcePt aamRtpSourcePt) {
        relation.save(dsConf, aamRtpSourcePt);
    }
}
