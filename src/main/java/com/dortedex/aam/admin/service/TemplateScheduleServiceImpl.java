/*
 * Schedules a template into a content zone: it validates the period and sets, optionally rejects
 * overlap with same-category templates there, and builds all events before any write, then saves
 * prop set, scheduler, bind, colour and events, each taking an id from an earlier save.
 * Unscheduling deletes events in a period and writes unscheduled-day marks, or removes a scheduler
 * left without rows. Refreshing rebuilds events from the template's current sets, skipping marked
 * days and zone exception days. An exception day is zone-wide, marking that day's events of every
 * template-bound scheduler there. Class-level @Transactional runs each public call in one
 * transaction.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.template.DaySchedulerJson;
import com.dortedex.aam.admin.api.json.template.TemplateSetJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.DaysEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.PeriodSchedulerJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.RelativeOpenTimeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.SpecificTimeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.TimeSchedulingEnum;
import com.dortedex.aam.admin.db.model.sub.AamColour;
import com.dortedex.aam.admin.db.model.sub.AamColourMap;
import com.dortedex.aam.admin.db.model.sub.AamPropSet;
import com.dortedex.aam.admin.db.model.sub.AamPropSetSource;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamTmpl;
import com.dortedex.aam.admin.db.model.sub.AamTmplBind;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.DbItfExceptionGroup;
import com.dortedex.aam.admin.db.model.sub.DbItfOpeningHours;
import com.dortedex.aam.admin.db.model.sub.DbItfOpeningHoursItems;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerCalendar;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;
import com.dortedex.aam.admin.error.ZoneExceptionCodes;
import com.dortedex.aam.admin.orm.dao.AamColourDao;
import com.dortedex.aam.admin.orm.dao.AamColourMapDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamTmplDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.DbItfOpeningHoursDao;
import com.dortedex.aam.admin.orm.dao.DbItfSchedulerCalendarDao;
import com.dortedex.aam.admin.orm.dao.DbItfSchedulersDao;
import com.dortedex.aam.admin.orm.dao.TemplateScheduleDao;
import com.dortedex.aam.admin.orm.dao.composite.TemplateDaosComposite;
import com.dortedex.aam.admin.orm.dao.composite.TemplateSetDaosComposite;
import com.dortedex.aam.admin.util.SchedulerServiceUtils;
import com.dortedex.aam.admin.util.TemplateSetUtils;
import com.dortedex.aam.admin.util.TemplateUtil;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.validation.Verify;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Schedules templates into content zones and builds their calendar events: on each day of the
 * period (and of its days), for each set used on that day, one event per time of each day
 * scheduler; times relative to the opening hours take the zone's opening hours (else the site's).
 * The zone's exception days get no events.
 */
@Slf4j
@Service
@Transactional
public class TemplateScheduleServiceImpl implements TemplateScheduleService {

    /**
     * Events of a scheduling without an end day are built for this many days from its start.
     */
    static final int OPEN_END_DAYS = 366;

    /**
     * Used for a scheduler with a null day mask, so that in overlaps, covers and buildEvents such
     * a scheduler matches every day's code.
     */
    private static final int ALL_DAYS = 0x7F;

    private final AamTmplDao aamTmplDao;
    private final AamZoneDao aamZoneDao;
    private final AamSiteDao aamSiteDao;
    private final AamPropSourceDao aamPropSourceDao;
    private final DbItfSchedulersDao dbItfSchedulersDao;
    private final DbItfSchedulerCalendarDao dbItfSchedulerCalendarDao;
    private final DbItfOpeningHoursDao dbItfOpeningHoursDao;
    private final AamColourDao aamColourDao;
    private final AamColourMapDao aamColourMapDao;
    private final TemplateScheduleDao templateScheduleDao;
    private final TemplateSetDaosComposite templateSetDaosComposite;

    public TemplateScheduleServiceImpl(AamTmplDao aamTmplDao, AamZoneDao aamZoneDao, AamSiteDao aamSiteDao,
                                       AamPropSourceDao aamPropSourceDao, DbItfSchedulersDao dbItfSchedulersDao,
                                       DbItfSchedulerCalendarDao dbItfSchedulerCalendarDao,
                                       DbItfOpeningHoursDao dbItfOpeningHoursDao, AamColourDao aamColourDao,
                                       AamColourMapDao aamColourMapDao, TemplateScheduleDao templateScheduleDao) {
        this.aamTmplDao = aamTmplDao;
        this.aamZoneDao = aamZoneDao;
        this.aamSiteDao = aamSiteDao;
        this.aamPropSourceDao = aamPropSourceDao;
        this.dbItfSchedulersDao = dbItfSchedulersDao;
        this.dbItfSchedulerCalendarDao = dbItfSchedulerCalendarDao;
        this.dbItfOpeningHoursDao = dbItfOpeningHoursDao;
        this.aamColourDao = aamColourDao;
        this.aamColourMapDao = aamColourMapDao;
        this.templateScheduleDao = templateScheduleDao;
        // This one composite, built from the calendar DAO, serves toSets and every composite that
        // createTemplateDaosComposite returns.
        this.templateSetDaosComposite = new TemplateSetDaosComposite(dbItfSchedulerCalendarDao);
    }

    @Override
    public TemplateDaosComposite createTemplateDaosComposite() {
        // Each call returns a new composite, but all of them share templateSetDaosComposite.
        return new TemplateDaosComposite(aamTmplDao, dbItfSchedulersDao, aamColourMapDao, aamColourDao, templateSetDaosComposite);
    }

    @Override
    public void scheduleTemplateInternal(long templateId, long zoneId, PeriodSchedulerJson periodSchedulerJson, boolean checkOverlap) {
        AamTmpl aamTmpl = aamTmplDao.getById(templateId);
        AamZone zone = getContentZone(zoneId);
        validatePeriod(periodSchedulerJson);
        List<TemplateSetJson> sets = toSets(aamTmpl);
        validateSets(sets);

        DbItfSchedulers scheduler = new DbItfSchedulers();
        scheduler.setStartdate(periodSchedulerJson.getStartDate());
        scheduler.setEnddate(periodSchedulerJson.getEndDate());
        // A period without days gives a null mask, which mask() treats as every day.
        scheduler.setDaymask(periodSchedulerJson.getDays() == null ? null : TemplateSetUtils.toDayMask(periodSchedulerJson.getDays()));
        if (checkOverlap) {
            // The new scheduler is not saved yet, so it has no id and cannot meet itself among the
            // zone's schedulers.
            checkNoOverlap(aamTmpl, zone.getId(), scheduler);
        }

        // The scheduling plays the zone's sources of the template's category.
        List<AamPropSource> sources = aamPropSourceDao.findByZone(zone.getId()).stream()
                .filter(source -> source.getSource() != null && source.getSource().getCategoryid() != null
                        && Objects.equals(source.getSource().getCategoryid().longValue(), aamTmpl.getCategoryid()))
                .toList();
        // Without such a source the prop set would have no source, so the call fails before
        // anything is saved.
        if (sources.isEmpty()) {
            throw AxisErrorException.reportInvalidValue("zoneId", "The zone has no source of the template's category.");
        }
        // Events are built from the unsaved scheduler, so a period whose days meet no set's days,
        // or fall only on the zone's exception days, fails here with nothing written. Example: a
        // Saturday-only period for a template whose sets cover Monday to Friday builds no event.
        List<DbItfSchedulerCalendar> events = buildEvents(scheduler, aamTmpl.getName(), sets, zone.getAamProp().getId(), zone.getId());
        if (events.isEmpty()) {
            throw AxisErrorException.reportInvalidValue("days", "No day of the period is a day the template is used on.");
        }

        AamPropSet propSet = new AamPropSet();
        propSet.setPropSetSources(sources.stream().map(source -> {
            AamPropSetSource propSetSource = new AamPropSetSource();
            propSetSource.setPropsourceid(source.getId());
            return propSetSource;
        }).toList());
        // The saving order follows the ids: the prop set first so the scheduler can take its id,
        // then the scheduler, whose id goes on the bind, the colour map and each event.
        templateScheduleDao.savePropSet(propSet);
        scheduler.setPropsetid(propSet.getId());
        templateScheduleDao.saveScheduler(scheduler);

        AamTmplBind bind = new AamTmplBind();
        bind.setTmplid(aamTmpl.getId());
        bind.setSchedulerid(scheduler.getId());
        bind.setSchedulesequence(0);
        templateScheduleDao.saveBind(bind);
        saveColour(scheduler.getId(), periodSchedulerJson);

        // Built events carry no scheduler id until here.
        events.forEach(event -> event.setSchedulerid(scheduler.getId()));
        templateScheduleDao.saveEvents(events);
        log.info("Template {} scheduled in zone {} from {} to {} (scheduler {}, {} events).", templateId, zoneId,
                scheduler.getStartdate(), scheduler.getEnddate(), scheduler.getId(), events.size());
    }

    @Override
    public void unscheduleTemplateInternal(Long templateId, Long zoneId, PeriodSchedulerJson periodSchedulerJson) {
        AamTmpl aamTmpl = aamTmplDao.getById(templateId);
        List<DbItfSchedulers> schedulings = schedulingsOf(aamTmpl, zoneId);
        // Without a period every scheduling of the template in the zone is removed whole.
        if (periodSchedulerJson == null) {
            schedulings.forEach(this::deleteScheduling);
            return;
        }
        validatePeriod(periodSchedulerJson);
        Integer dayMask = periodSchedulerJson.getDays() == null ? null : TemplateSetUtils.toDayMask(periodSchedulerJson.getDays());
        for (DbItfSchedulers scheduler : schedulings) {
            // Removes the live events and exceptions in the period; earlier marks stay.
            templateScheduleDao.deleteEvents(scheduler.getId(), periodSchedulerJson.getStartDate(), periodSchedulerJson.getEndDate(), dayMask);
            // When the calendar DAO returns no row for the scheduler after the delete, not even a
            // mark, the scheduler is removed; otherwise the removed days are marked so that a
            // later refresh does not build them again. Example: unscheduling Wednesdays from a
            // Monday-to-Friday scheduling deletes their events and writes one mark per covered
            // Wednesday.
            if (dbItfSchedulerCalendarDao.getBySchedulerId(scheduler.getId()).isEmpty()) {
                deleteScheduling(scheduler);
            } else {
                templateScheduleDao.saveEvents(unscheduledDayMarks(scheduler, periodSchedulerJson, dayMask));
            }
        }
    }

    @Override
    public void rescheduleTemplate(long templateId, long zoneId, PeriodSchedulerJson periodSchedulerJson, Boolean keepexceptions) {
        AamTmpl aamTmpl = aamTmplDao.getById(templateId);
        getContentZone(zoneId);
        List<DbItfSchedulers> schedulings = schedulingsOf(aamTmpl, zoneId);
        // Requires at least one existing scheduling of the template in the zone.
        Verify.noConflict(!schedulings.isEmpty(), "Template {} is not scheduled in zone {}", templateId, zoneId);
        validatePeriod(periodSchedulerJson);

        // The old schedulings go before the new one is made, so the final overlap check never
        // meets the template's own previous period.
        schedulings.forEach(this::deleteScheduling);
        // A null keepexceptions counts as false, so exceptions are dropped unless true is passed.
        if (!Boolean.TRUE.equals(keepexceptions)) {
            // Exception days belong to the zone, so the other templates scheduled there play on
            // them again too.
            templateScheduleDao.deleteZoneExceptions((int) zoneId);
            // Each remaining template-bound scheduler of the zone is taken once by id; one whose
            // template lookup returns null gets no refresh, as schedulingsOf gives nothing for a
            // null template.
            dbItfSchedulersDao.getByZoneIdWithTemplate(zoneId).stream()
                    .filter(scheduler -> scheduler.getAamTmplBind() != null)
                    .map(DbItfSchedulers::getId).distinct()
                    .forEach(schedulerId -> {
                        AamTmpl other = aamTmplDao.getBySchedulerId(schedulerId);
                        // Only the scheduler with this id among the other template's schedulings
                        // in the zone is rebuilt; with the zone's exceptions gone, buildEvents no
                        // longer skips those days.
                        schedulingsOf(other, zoneId).stream()
                                .filter(scheduler -> scheduler.getId().equals(schedulerId))
                                .forEach(scheduler -> refreshScheduling(other, scheduler));
                    });
        }
        // The new scheduling checks overlap and reads the zone's exceptions as they now stand.
        scheduleTemplateInternal(templateId, zoneId, periodSchedulerJson, true);
    }

    @Override
    public void createDayExceptionInternal(long templateId, long zoneId, LocalDate exceptionDate, DbItfExceptionGroup exceptionGroup, boolean checkScheduled) {
        if (exceptionDate == null) {
            throw AxisErrorException.reportInvalidValue("exceptionDate");
        }
        AamTmpl aamTmpl = aamTmplDao.getById(templateId);
        getContentZone(zoneId);
        // With checkScheduled, some scheduling of the template in the zone must cover the day in
        // both its dates and its day mask.
        if (checkScheduled) {
            Verify.noConflict(schedulingsOf(aamTmpl, zoneId).stream().anyMatch(scheduler -> covers(scheduler, exceptionDate)),
                    "Template {} is not scheduled in zone {} on {}", templateId, zoneId, exceptionDate);
        }

        var links = templateScheduleDao.getZoneExceptions((int) zoneId);
        // A day already in any of the zone's groups is not added again.
        if (!TemplateUtil.prepareExceptionDates(links).contains(exceptionDate)) {
            int groupId;
            // An explicit group wins; a zone with no link gets a new group linked to it; otherwise
            // the day joins the group of the first link, which getZoneExceptions orders by link
            // id.
            if (exceptionGroup != null) {
                groupId = exceptionGroup.getId();
            } else if (links.isEmpty()) {
                groupId = templateScheduleDao.createZoneExceptionGroup((int) zoneId, "Zone " + zoneId + " exceptions").getId();
            } else {
                groupId = links.getFirst().getExceptiongroupid();
            }
            templateScheduleDao.addExceptionDay(groupId, exceptionDate);
        }
        // The exception holds for the whole zone: the day's live events of every template-bound
        // scheduler there become exceptions, not only this template's, and this runs even when the
        // day was already listed.
        List<Integer> schedulerIds = dbItfSchedulersDao.getByZoneIdWithTemplate(zoneId).stream()
                .filter(scheduler -> scheduler.getAamTmplBind() != null)
                .map(DbItfSchedulers::getId).distinct().toList();
        templateScheduleDao.markExceptionEvents(schedulerIds, exceptionDate);
    }

    @Override
    public void refreshTemplateEvents(int templateId) {
        AamTmpl aamTmpl = aamTmplDao.getById(templateId);
        // A null zone takes the template's schedulings in every zone.
        schedulingsOf(aamTmpl, null).forEach(scheduler -> refreshScheduling(aamTmpl, scheduler));
    }

    /**
     * Builds the scheduler's events again from the template's current sets, except on the days
     * unscheduled from it.
     */
    private void refreshScheduling(AamTmpl aamTmpl, DbItfSchedulers scheduler) {
        AamPropSource zoneSource = zoneSourceOf(scheduler);
        // A scheduler with no zone source, or one whose source has no prop, is left as it is.
        if (zoneSource == null || zoneSource.getAamProp() == null) {
            return;
        }
        // Drops every live event and exception of the scheduler, keeping only marks; days still in
        // the zone's exceptions are skipped again by buildEvents, so their events are not rebuilt.
        templateScheduleDao.deleteEvents(scheduler.getId(), null, null, null);
        Set<LocalDate> unscheduledDays = templateScheduleDao.getUnscheduledDays(scheduler.getId());
        // The zone's prop and zone id come from the same zone source that schedulingsOf matches
        // on. A template with no sets builds no event, so its scheduler is then left with marks
        // only.
        List<DbItfSchedulerCalendar> events = buildEvents(scheduler, aamTmpl.getName(), toSets(aamTmpl),
                zoneSource.getPropid(), zoneSource.getAamProp().getObjectid()).stream()
                .filter(event -> !unscheduledDays.contains(event.getStarttime().toLocalDate())).toList();
        events.forEach(event -> event.setSchedulerid(scheduler.getId()));
        templateScheduleDao.saveEvents(events);
    }

    /**
     * A mark (a deleted event that is no exception, at the start of the day) for each day of the
     * period and its days that the scheduler covers.
     */
    private List<DbItfSchedulerCalendar> unscheduledDayMarks(DbItfSchedulers scheduler, PeriodSchedulerJson period, Integer dayMask) {
        // Marks run to the earlier of the scheduling's last day and the period end; days before
        // the scheduling starts fail covers. Example: an open-ended scheduling from day S and a
        // period from S+10 with no end give marks from S+10 through S+365 on the scheduling's
        // days.
        LocalDate end = lastDay(scheduler);
        if (period.getEndDate() != null && period.getEndDate().isBefore(end)) {
            end = period.getEndDate();
        }
        List<DbItfSchedulerCalendar> marks = new ArrayList<>();
        for (LocalDate day = period.getStartDate(); !day.isAfter(end); day = day.plusDays(1)) {
            if (covers(scheduler, day) && (dayMask == null || (dayMask & dayOf(day).getCode()) != 0)) {
                DbItfSchedulerCalendar mark = new DbItfSchedulerCalendar();
                mark.setSchedulerid(scheduler.getId());
                // At the start of the day, so getUnscheduledDays recovers the date and
                // refreshScheduling skips every event of that day.
                mark.setStarttime(day.atStartOfDay());
                mark.setDeleted(true);
                mark.setException(false);
                marks.add(mark);
            }
        }
        return marks;
    }

    private void deleteScheduling(DbItfSchedulers scheduler) {
        // The colour map is removed first, then the scheduler's rows through the DAO.
        aamColourMapDao.deleteBySchedulerId(scheduler.getId());
        templateScheduleDao.deleteScheduling(scheduler);
        log.info("Scheduler {} of a template removed.", scheduler.getId());
    }

    private AamZone getContentZone(long zoneId) {
        // Only a zone of type CONTENT is found; any other id ends in a not-found error carrying
        // the type and the id.
        return aamZoneDao.findByIdAndType((int) zoneId, NetspkEAamZoneType.CONTENT, true)
                .orElseThrow(() -> new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                        ZoneExceptionCodes.AXIS_AAM_ZONE_WITH_TYPE_NOT_EXISTS, HttpStatus.NOT_FOUND.value(),
                        NetspkEAamZoneType.CONTENT, zoneId)));
    }

    private static void validatePeriod(PeriodSchedulerJson period) {
        // A start is required; an end on the start day itself is allowed; a day list, when given,
        // must not be empty, while a null list means every day.
        if (period == null || period.getStartDate() == null) {
            throw AxisErrorException.reportInvalidValue("startDate", "The period needs a start day.");
        }
        if (period.getEndDate() != null && period.getEndDate().isBefore(period.getStartDate())) {
            throw AxisErrorException.reportInvalidValue("endDate", "The period ends before it starts.");
        }
        if (period.getDays() != null && period.getDays().isEmpty()) {
            throw AxisErrorException.reportInvalidValue("days", "The period has no day.");
        }
    }

    /**
     * A template is scheduled only with at least one set; each set needs days no other set has,
     * and each day scheduler a timing type and valid times.
     */
    private static void validateSets(List<TemplateSetJson> sets) {
        if (sets.isEmpty()) {
            throw AxisErrorException.reportInvalidValue("templateSets", "The template has no set.");
        }
        // usedDays collects the day bits of the sets seen so far. Example: set A on Monday and
        // Tuesday, then set B on Tuesday; B's mask shares the Tuesday bit with usedDays and is
        // rejected. So each weekday belongs to at most one set, and buildEvents finds at most one
        // set per day.
        int usedDays = 0;
        for (TemplateSetJson set : sets) {
            int dayMask = TemplateSetUtils.toDayMask(set.getDays());
            if (dayMask == 0) {
                throw AxisErrorException.reportInvalidValue("days", "Template set " + set.getName() + " has no day.");
            }
            if ((usedDays & dayMask) != 0) {
                throw AxisErrorException.reportInvalidValue("days", "Template set " + set.getName() + " shares a day with another set.");
            }
            usedDays |= dayMask;
            for (DaySchedulerJson scheduler : set.getSchedulers()) {
                if (scheduler.getTimeSchedulingType() == null || !scheduler.isTimevalid()) {
                    throw AxisErrorException.reportInvalidValue("schedulers",
                            "Scheduler " + scheduler.getName() + " of template set " + set.getName() + " has invalid times.");
                }
            }
        }
    }

    /**
     * Another scheduling in the zone of a template of the same category may not share a day with
     * the new one.
     */
    private void checkNoOverlap(AamTmpl aamTmpl, int zoneId, DbItfSchedulers scheduler) {
        // The zone's schedulers are kept once per id in query order; only those bound to a
        // template of the same category are compared, and any overlap fails the call.
        Map<Integer, DbItfSchedulers> schedulers = new LinkedHashMap<>();
        dbItfSchedulersDao.getByZoneIdWithTemplate(zoneId).stream()
                .filter(other -> other.getAamTmplBind() != null)
                .forEach(other -> schedulers.putIfAbsent(other.getId(), other));
        for (DbItfSchedulers other : schedulers.values()) {
            AamTmpl otherTmpl = aamTmplDao.getBySchedulerId(other.getId());
            if (otherTmpl != null && Objects.equals(otherTmpl.getCategoryid(), aamTmpl.getCategoryid())) {
                Verify.noConflict(!overlaps(scheduler, other), "The period overlaps the scheduling of template {} in zone {} ({} to {})",
                        otherTmpl.getId(), zoneId, other.getStartdate(), other.getEnddate());
            }
        }
    }

    private static boolean overlaps(DbItfSchedulers a, DbItfSchedulers b) {
        // Two schedulings overlap when their date ranges meet, an open end reaching any later day,
        // and their day masks share a bit. Example: a Monday-only and a Tuesday-only scheduling
        // over the same dates do not overlap. A scheduling without a start never overlaps.
        if (a.getStartdate() == null || b.getStartdate() == null) {
            return false;
        }
        boolean datesMeet = (b.getEnddate() == null || !a.getStartdate().isAfter(b.getEnddate()))
                && (a.getEnddate() == null || !b.getStartdate().isAfter(a.getEnddate()));
        return datesMeet && (mask(a) & mask(b)) != 0;
    }

    private static boolean covers(DbItfSchedulers scheduler, LocalDate day) {
        // True when the day lies within the scheduler's dates, inclusive at both ends, and its
        // weekday is in the scheduler's mask; a scheduler without a start covers nothing.
        return scheduler.getStartdate() != null && !day.isBefore(scheduler.getStartdate())
                && (scheduler.getEnddate() == null || !day.isAfter(scheduler.getEnddate()))
                && (mask(scheduler) & dayOf(day).getCode()) != 0;
    }

    /**
     * The scheduling's end day; without one, the last of OPEN_END_DAYS days from its start.
     */
    private static LocalDate lastDay(DbItfSchedulers scheduler) {
        // The start is the first of the OPEN_END_DAYS days, hence the minus one: a start S ends at
        // S+365.
        return scheduler.getEnddate() != null ? scheduler.getEnddate() : scheduler.getStartdate().plusDays(OPEN_END_DAYS - 1L);
    }

    private static int mask(DbItfSchedulers scheduler) {
        return scheduler.getDaymask() == null ? ALL_DAYS : scheduler.getDaymask();
    }

    private static DaysEnum dayOf(LocalDate day) {
        // getValue gives 1 for Monday up to 7 for Sunday; modulo 7 turns Sunday into 0 and leaves
        // the others, giving ids 0 to 6 for DaysEnum.getById.
        return DaysEnum.getById(day.getDayOfWeek().getValue() % 7);
    }

    private List<TemplateSetJson> toSets(AamTmpl aamTmpl) {
        // A template without sets yields an empty list, which validateSets rejects when
        // scheduling.
        if (aamTmpl.getAamTmplSets() == null) {
            return List.of();
        }
        return aamTmpl.getAamTmplSets().stream().map(set -> TemplateSetUtils.convertToTemplateSetJson(set, templateSetDaosComposite)).toList();
    }

    /**
     * The schedulers bound to the template that play into the zone (every zone for null).
     */
    private static List<DbItfSchedulers> schedulingsOf(AamTmpl aamTmpl, Long zoneId) {
        // Schedulers are kept once per id in the order of the template's binds; a null template
        // gives an empty list. A scheduler matches the zone when its zone source's prop has the
        // zone id as object id.
        Map<Integer, DbItfSchedulers> schedulers = new LinkedHashMap<>();
        if (aamTmpl != null && aamTmpl.getAamTmplBinds() != null) {
            aamTmpl.getAamTmplBinds().stream()
                    .map(AamTmplBind::getScheduler)
                    .filter(Objects::nonNull)
                    .filter(scheduler -> {
                        AamPropSource zoneSource = zoneSourceOf(scheduler);
                        return zoneId == null || (zoneSource != null && zoneSource.getAamProp() != null
                                && zoneId.intValue() == zoneSource.getAamProp().getObjectid());
                    })
                    .forEach(scheduler -> schedulers.putIfAbsent(scheduler.getId(), scheduler));
        }
        return new ArrayList<>(schedulers.values());
    }

    /**
     * The prop source through which the scheduler reaches its zone (as TemplateUtil finds it).
     */
    private static AamPropSource zoneSourceOf(DbItfSchedulers scheduler) {
        // A scheduler's own prop source wins; otherwise the first source of its prop set, which is
        // how the schedulings made here reach their zone, since they set only a prop set.
        if (scheduler.getAamPropSource() != null) {
            return scheduler.getAamPropSource();
        }
        if (scheduler.getAamPropSet() != null && scheduler.getAamPropSet().getPropSetSources() != null
                && !scheduler.getAamPropSet().getPropSetSources().isEmpty()) {
            return scheduler.getAamPropSet().getPropSetSources().getFirst().getAamPropSource();
        }
        return null;
    }

    private void saveColour(int schedulerId, PeriodSchedulerJson period) {
        AamColour colour;
        // A colour id wins over a hex value, and an unknown id fails the call. A hex value reuses
        // the colour with the same RGB or saves a new one; with neither, no colour map is written.
        if (period.getColorId() != null) {
            colour = aamColourDao.findById(period.getColorId())
                    .orElseThrow(() -> AxisErrorException.reportInvalidValue("colorId", "No colour has this id."));
        } else if (period.getColorHex() != null) {
            int rgb;
            try {
                rgb = SchedulerServiceUtils.getHexToRgb(period.getColorHex());
            } catch (NumberFormatException e) {
                throw AxisErrorException.reportInvalidValue("colorHex", "Expected #RRGGBB.");
            }
            colour = aamColourDao.findByRgb(rgb).orElseGet(() -> {
                AamColour created = new AamColour();
                created.setRgb(rgb);
                aamColourDao.save(created);
                return created;
            });
        } else {
            return;
        }
        AamColourMap colourMap = new AamColourMap();
        colourMap.setSchedulerid(schedulerId);
        colourMap.setColourid(colour.getId());
        aamColourMapDao.save(colourMap);
    }

    /**
     * The events of the scheduling's period (without an end: OPEN_END_DAYS days), not yet bound to
     * the scheduler.
     */
    private List<DbItfSchedulerCalendar> buildEvents(DbItfSchedulers scheduler, String templateName, List<TemplateSetJson> sets,
                                                     int zonePropId, int zoneId) {
        LocalDate start = scheduler.getStartdate();
        LocalDate end = lastDay(scheduler);
        // The zone's exception days and opening hours are read once for the whole range. Opening
        // hours come from the zone's prop, else from the prop of the private leader site; with
        // neither, relative times build no event.
        Set<LocalDate> exceptionDays = new HashSet<>(TemplateUtil.prepareExceptionDates(templateScheduleDao.getZoneExceptions(zoneId)));
        List<DbItfOpeningHoursItems> openingItems = dbItfOpeningHoursDao.getForProp(zonePropId)
                .or(() -> dbItfOpeningHoursDao.getForProp(aamSiteDao.getPrivateLeaderSite().getAamProp().getId()))
                .map(DbItfOpeningHours::getItems).orElse(List.of());

        List<DbItfSchedulerCalendar> events = new ArrayList<>();
        // Day by day from start through lastDay inclusive; a day is skipped when outside the
        // scheduler's mask or an exception day of the zone. Example: an open-ended
        // Monday-to-Friday scheduling whose set has one specific time from 08:00 to 08:30 gets one
        // event of length 30 on each weekday of the 366 days.
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            DaysEnum dayOfWeek = dayOf(day);
            if ((mask(scheduler) & dayOfWeek.getCode()) == 0 || exceptionDays.contains(day)) {
                continue;
            }
            for (TemplateSetJson set : sets) {
                if ((TemplateSetUtils.toDayMask(set.getDays()) & dayOfWeek.getCode()) == 0) {
                    continue;
                }
                for (DaySchedulerJson daySchedulerJson : set.getSchedulers()) {
                    if (daySchedulerJson.getTimeSchedulingType() == null) {
                        continue;
                    }
                    // A day scheduler without a name gives its events the template's name.
                    String name = daySchedulerJson.getName() != null ? daySchedulerJson.getName() : templateName;
                    for (LocalDateTime[] time : timesOfDay(daySchedulerJson, day, dayOfWeek, openingItems)) {
                        DbItfSchedulerCalendar event = new DbItfSchedulerCalendar();
                        event.setStarttime(time[0]);
                        // Length in minutes between start and end; a time without an end gets a
                        // null length.
                        event.setLength(time[1] == null ? null : (int) Duration.between(time[0], time[1]).toMinutes());
                        event.setTimeid(daySchedulerJson.getId());
                        event.setName(name);
                        event.setDeleted(false);
                        event.setException(false);
                        events.add(event);
                    }
                }
            }
        }
        return events;
    }

    /**
     * Start and end (null: plays once through) of each time of the day scheduler on the day. A
     * relative time needs an active opening-hours item for the day and must end after it starts.
     */
    private static List<LocalDateTime[]> timesOfDay(DaySchedulerJson daySchedulerJson, LocalDate day, DaysEnum dayOfWeek,
                                                    List<DbItfOpeningHoursItems> openingItems) {
        List<LocalDateTime[]> times = new ArrayList<>();
        // Specific times lie on the given day; a time without a start is skipped, and the end is
        // the start plus the span between the two given times.
        if (daySchedulerJson.getTimeSchedulingType() == TimeSchedulingEnum.SPECIFIC_TIME) {
            for (SpecificTimeJson time : Objects.requireNonNullElse(daySchedulerJson.getSpecificTimes(), List.<SpecificTimeJson>of())) {
                if (time.getStartTime() == null) {
                    continue;
                }
                LocalDateTime from = LocalDateTime.of(day, time.getStartTime().toLocalTime());
                LocalDateTime to = time.getEndTime() == null ? null
                        : from.plus(Duration.between(time.getStartTime(), time.getEndTime()));
                times.add(new LocalDateTime[]{from, to});
            }
            return times;
        }
        // The first active opening-hours item whose mask has this weekday sets the day's hours;
        // with none, relative times give nothing.
        DbItfOpeningHoursItems item = openingItems.stream()
                .filter(openingItem -> Boolean.TRUE.equals(openingItem.getActive()) && openingItem.getDaymask() != null
                        && (openingItem.getDaymask() & dayOfWeek.getCode()) != 0)
                .findFirst().orElse(null);
        if (item == null) {
            return times;
        }
        LocalDateTime open = LocalDateTime.of(day, LocalTime.of(item.getTimehourstart(), item.getTimeminstart()));
        // Close is open plus the item's length in minutes, so it may fall on the next day.
        LocalDateTime close = open.plusMinutes(item.getLength());
        for (RelativeOpenTimeJson time : Objects.requireNonNullElse(daySchedulerJson.getRelativeTimes(), List.<RelativeOpenTimeJson>of())) {
            // The start counts from closing only for CLOSING, else from opening, with a missing
            // offset as zero. Example: opening at 09:00 for 600 minutes closes at 19:00; CLOSING
            // with offset -30 starts at 18:30.
            LocalDateTime from = (time.getStartRelativeTo() == RelativeOpenTimeJson.RelativeTo.CLOSING ? close : open)
                    .plusMinutes(Objects.requireNonNullElse(time.getRelativeStartOffset(), 0));
            LocalDateTime to = null;
            // An end exists only when an end anchor or end offset is given; it counts from opening
            // only for OPENING, else from closing. Continuing the example, an end offset 0 with no
            // anchor ends at 19:00, a 30-minute event.
            if (time.getEndRelativeTo() != null || time.getRelativeEndOffset() != null) {
                to = (time.getEndRelativeTo() == RelativeOpenTimeJson.RelativeTo.OPENING ? open : close)
                        .plusMinutes(Objects.requireNonNullElse(time.getRelativeEndOffset(), 0));
            }
            // A time whose end does not come after its start is dropped.
            if (to == null || to.isAfter(from)) {
                times.add(new LocalDateTime[]{from, to});
            }
        }
        return times;
    }
}
