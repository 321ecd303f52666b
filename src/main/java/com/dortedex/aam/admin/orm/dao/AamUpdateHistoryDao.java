/*
 * Contract for saving update-history records and listing them, either all at once or between two
 * date-times.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamUpdateHistory;

import java.time.LocalDateTime;
import java.util.List;

public interface AamUpdateHistoryDao {

    void save(AamUpdateHistory aamUpdateHistory);

    List<AamUpdateHistory> list(LocalDateTime from, LocalDateTime to);

    List<AamUpdateHistory> getAll();
}
