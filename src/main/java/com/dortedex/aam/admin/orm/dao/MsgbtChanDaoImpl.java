/*
 * Reads all MsgbtChan rows and saves single ones through an nnmapper relation on the injected
 * DSConf.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MsgbtChan;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MsgbtChanDaoImpl implements MsgbtChanDao {

    private final DSConf dsConf;

    private final Relation<MsgbtChan> relation = new Relation<>(MsgbtChan.class).withAlias("mc");

    public MsgbtChanDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<MsgbtChan> getMsgbtChans() {
        // The fragment has no where clause, so every row is selected. Rows are sorted only by
        // mc.id, so the list follows id order whatever the transport.
        return relation.selectMany(dsConf, "order by mc.id", Map.of());
    }

    @Override
    public void saveMsgbtChan(MsgbtChan msgbtChan) {
        relation.save(dsConf, msgbtChan);
    }
}
