/*
 * Declares the one read of device screening history: its latest entry.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevScreeningHistory;

import java.util.Optional;

public interface AamDevScreeningHistoryDao {

    /**
     * The most recent entry by time; empty when there is no history.
     */
    Optional<AamDevScreeningHistory> getLatest();
}
