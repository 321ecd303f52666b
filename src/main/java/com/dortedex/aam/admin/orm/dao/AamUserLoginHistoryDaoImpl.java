/*
 * Writes one login-history row per login or logout event through a single SQL insert, with no
 * entity mapping.
 */
package com.dortedex.aam.admin.orm.dao;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamUserEvent;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.RsCommand;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamUserLoginHistoryDaoImpl implements AamUserLoginHistoryDao {

    private final DSConf dsConf;

    public AamUserLoginHistoryDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * The event is stored as its integer code. A null event fails on getCode before anything is
     * inserted.
     */
    @Override
    public void save(int userId, NetspkEAamUserEvent event) {
        // The table has no model; time takes its default (now).
        RsCommand.execute(dsConf, "insert into aam_user_login_history (userid, event) values (:userId, :event)",
                Map.of("userId", userId, "event", event.getCode()));
    }
}
