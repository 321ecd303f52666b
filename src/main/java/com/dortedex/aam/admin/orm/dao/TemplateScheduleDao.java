package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPropSet;
import com.dortedex.aam.admin.db.model.sub.AamTmplBind;
import com.dortedex.aam.admin.db.model.sub.AamTmplZoneException;
import com.dortedex.aam.admin.db.model.sub.DbItfExceptionGroup;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerCalendar;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

/**
 * The writes of scheduling templates into zones: the zone's scheduler (db_itf_schedulers) with
 * its prop set and template bind, its calendar events and the zone's exception days.
 */
public interface TemplateScheduleDao {

    /**
     * Saves the prop set with its prop set sources.
     */
    void savePropSet(AamPropSet aamPropSet);

    void saveScheduler(DbItfSchedulers scheduler);

    void saveBind(AamTmplBind aamTmplBind);

    void saveEvents(List<DbItfSchedulerCalendar> events);

    /**
     * Deletes the scheduler's events starting on a day from..to (both inclusive, a null bound is
     * open) whose day of week is in dayMask (DaysEnum code bits; null for every day). The marks of
     * unscheduled days (deleted events that are no exceptions) stay.
     */
    void deleteEvents(int schedulerId, LocalDate from, LocalDate to, Integer dayMask);

    /**
     * The days the scheduler's marks take out of its period.
     */
    Set<LocalDate> getUnscheduledDays(int schedulerId);

    /**
     * Marks the events of the schedulers that start on the day as deleted exceptions; the marks
     * of unscheduled days stay as they are.
     */
    void markExceptionEvents(List<Integer> schedulerIds, LocalDate day);

    /**
     * Deletes the scheduler with its events, template binds and its prop set.
     */
    void deleteScheduling(DbItfSchedulers scheduler);

    /**
     * The zone's exception links, each with its group and the group's days.
     */
    List<AamTmplZoneException> getZoneExceptions(int zoneId);

    /**
     * Links a new exception group to the zone and returns the group.
     */
    DbItfExceptionGroup createZoneExceptionGroup(int zoneId, String name);

    void addExceptionDay(int groupId, LocalDate day);

    /**
     * Deletes the zone's exception links with their groups and days.
     */
    void deleteZoneExceptions(int zoneId);
}
