/*
 * Stores update history entries and reads them back, either all of them or those inside a time
 * window, through a single mapper relation aliased auh.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamUpdateHistory;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamUpdateHistoryDaoImpl implements AamUpdateHistoryDao {

    private final DSConf dsConf;

    /**
     * Built with withNonInsertableNulls, which affects how save writes entries that have null
     * fields.
     */
    private final Relation<AamUpdateHistory> relation = (new Relation<>(AamUpdateHistory.class))
            .withAlias("auh")
            .withNonInsertableNulls();

    public AamUpdateHistoryDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(AamUpdateHistory aamUpdateHistory) {
        relation.save(dsConf, aamUpdateHistory);
    }

    @Override
    public List<AamUpdateHistory> list(LocalDateTime from, LocalDateTime to) {
        // Both bounds are inclusive: with from 10:00 and to 11:00, entries stamped exactly 10:00
        // or 11:00 are returned.
        return relation.selectMany(dsConf,
                "where :from <= auh.time and auh.time <= :to",
                Map.of("from", from, "to", to));
    }

    @Override
    public List<AamUpdateHistory> getAll() {
        return relation.loadManyAll(dsConf);
    }
}
