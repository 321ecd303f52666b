package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.PeriodSchedulerJson;
import com.dortedex.aam.admin.db.model.sub.DbItfExceptionGroup;
import com.dortedex.aam.admin.orm.dao.composite.TemplateDaosComposite;

import java.time.LocalDate;

/**
 * Scheduling templates into content zones. A scheduling is a scheduler (db_itf_schedulers) of the
 * zone holding the period, bound to the template (aam_tmpl_bind), that plays the zone's sources of
 * the template's category (its prop set); its calendar events are built from the template's sets.
 */
public interface TemplateScheduleService {

    /**
     * The DAOs TemplateUtil reads templates and their use with.
     */
    TemplateDaosComposite createTemplateDaosComposite();

    /**
     * Schedules the template into the content zone for the period; with checkOverlap a scheduling
     * of another template of the same category in the zone whose period overlaps is refused (409).
     */
    void scheduleTemplateInternal(long templateId, long zoneId, PeriodSchedulerJson periodSchedulerJson, boolean checkOverlap);

    /**
     * Removes the template's schedulings in the zone (every zone for a null zone). With a period
     * only the events in it go, and a scheduling left without events is removed.
     */
    void unscheduleTemplateInternal(Long templateId, Long zoneId, PeriodSchedulerJson periodSchedulerJson);

    /**
     * Replaces the template's scheduling in the zone by one for the new period. Unless
     * keepexceptions is true the zone's exception days are dropped first.
     */
    void rescheduleTemplate(long templateId, long zoneId, PeriodSchedulerJson periodSchedulerJson, Boolean keepexceptions);

    /**
     * Adds the day to the zone's exceptions (to the given group, or the zone's own group for null)
     * and cancels the events of the templates scheduled in the zone on that day. With
     * checkScheduled the template must be scheduled in the zone on that day (409 otherwise).
     */
    void createDayExceptionInternal(long templateId, long zoneId, LocalDate exceptionDate, DbItfExceptionGroup exceptionGroup, boolean checkScheduled);

    /**
     * Builds the calendar events of every scheduling of the template again from its current sets.
     */
    void refreshTemplateEvents(int templateId);
}
