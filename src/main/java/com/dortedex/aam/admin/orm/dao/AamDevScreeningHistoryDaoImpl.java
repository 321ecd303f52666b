/*
 * Reads the latest screening history entry with one ordered, limited query through an nnmapper
 * Relation.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevScreeningHistory;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamDevScreeningHistoryDaoImpl implements AamDevScreeningHistoryDao {

    private final DSConf dsConf;

    private final Relation<AamDevScreeningHistory> relation = new Relation<>(AamDevScreeningHistory.class).withAlias("adsh");

    public AamDevScreeningHistoryDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<AamDevScreeningHistory> getLatest() {
        // Entries without a time sort after all timed ones, and equal times fall back to the
        // highest id. With entries (t2, id 3), (t2, id 7) and (null, id 9) where t1 < t2, id 7 is
        // returned; id 9 is returned only when no entry has a time.
        return relation.selectOneOpt(dsConf, "order by adsh.time desc nulls last, adsh.id desc limit 1", Map.of());
    }
}
