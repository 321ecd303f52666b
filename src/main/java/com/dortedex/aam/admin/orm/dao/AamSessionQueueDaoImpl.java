/*
 * Reads and saves session queue rows through a single plain relation aliased asq.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSessionQueue;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamSessionQueueDaoImpl implements AamSessionQueueDao {

    private final DSConf dsConf;

    private final Relation<AamSessionQueue> relation = new Relation<>(AamSessionQueue.class).withAlias("asq");

    public AamSessionQueueDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * The row with the lowest id wins, so adding further queues never changes which one is the
     * default.
     */
    @Override
    public AamSessionQueue getDefaultQueue() {
        // The default queue is the first one.
        return relation.selectOne(dsConf, "order by asq.id limit 1", Map.of());
    }

    @Override
    public void save(AamSessionQueue aamSessionQueue) {
        relation.save(dsConf, aamSessionQueue);
    }
}
