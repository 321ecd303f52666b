/*
 * Declares queries for calendar events not marked deleted, filtered by an id list or by scheduler,
 * and optionally by a start-time window.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerCalendar;

import java.time.LocalDateTime;
import java.util.List;

public interface DbItfSchedulerCalendarDao {

    /**
     * Events that are not deleted; a null id list or bound leaves that filter out.
     */
    List<DbItfSchedulerCalendar> selectEvents(List<Integer> ids, LocalDateTime from, LocalDateTime to);

    List<DbItfSchedulerCalendar> selectEventsByScheduler(int schedulerId, LocalDateTime from, LocalDateTime to);

    List<DbItfSchedulerCalendar> getBySchedulerId(int schedulerId);
}
