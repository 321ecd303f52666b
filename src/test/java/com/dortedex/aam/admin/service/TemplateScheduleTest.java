/*
 * Drives TemplateService and OpeningHoursService on committed rows. Each test makes content zones
 * with contentZone, builds templates with the template, set, at and period helpers, schedules them
 * and reads the resulting calendar rows through events. The first test expects each invalid
 * schedule to be refused with a given HTTP status and to leave no binding behind. The second
 * traces a week's events, a conflicting template, a day exception and unscheduling. The third
 * checks that days cut out of a period stay out when the template's times change.
 */
package com.dortedex.aam.admin.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import com.dortedex.aam.admin.api.json.template.DaySchedulerJson;
import com.dortedex.aam.admin.api.json.template.TemplateJson;
import com.dortedex.aam.admin.api.json.template.TemplateSetJson;
import com.dortedex.aam.admin.api.json.template.UsedInZoneJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.DaysEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.PeriodSchedulerJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.RelativeOpenTimeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.SpecificTimeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.TimeSchedulingEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.site.OpeningHoursJson;
import com.dortedex.aam.admin.support.AbstractServerTest;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Scheduling templates into content zones (TemplateService, which no controller calls yet): the
 * checks of a schedule and the calendar events it builds.
 */
class TemplateScheduleTest extends AbstractServerTest {

    /**
     * The days of the Weekdays sets and of the badTime set.
     */
    private static final List<DaysEnum> WEEKDAYS = List.of(DaysEnum.MONDAY, DaysEnum.TUESDAY, DaysEnum.WEDNESDAY,
            DaysEnum.THURSDAY, DaysEnum.FRIDAY);
    /** A Monday. */
    private static final LocalDate MONDAY = LocalDate.of(2030, 1, 7);

    @Autowired
    private TemplateService templateService;
    @Autowired
    private OpeningHoursService openingHoursService;

    private final String suffix = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void refusesInvalidSchedulesAndSchedulesNothingThen() {
        // zone has a music source and bareZone has none; both are content zones with their zone
        // property.
        int zone = contentZone("tz-" + suffix, true);
        int bareZone = contentZone("tz-bare-" + suffix, false);
        TemplateJson template = templateService.createTemplate(template("t-" + suffix, set("Weekdays", WEEKDAYS, at("Morning", 8, 9))));
        // Set A covers Monday and Tuesday and set B covers Tuesday, so both sets claim Tuesday.
        TemplateJson clash = templateService.createTemplate(template("t-clash-" + suffix,
                set("A", List.of(DaysEnum.MONDAY, DaysEnum.TUESDAY), at("A", 8, 9)), set("B", List.of(DaysEnum.TUESDAY), at("B", 10, 11))));
        // at("Back", 9, 8) ends at 8:00, before it starts at 9:00.
        TemplateJson badTime = templateService.createTemplate(template("t-bad-" + suffix, set("A", WEEKDAYS, at("Back", 9, 8))));

        // The end date is the Sunday before the start.
        assertThat(status(() -> templateService.scheduleTemplate(template.getId(), zone, period(MONDAY, MONDAY.minusDays(1)))))
                .as("end before start").isEqualTo(422);
        assertThat(status(() -> templateService.scheduleTemplate(template.getId(), bareZone, period(MONDAY, MONDAY.plusDays(6)))))
                .as("zone without a music source").isEqualTo(422);
        // Zone 1 is not found as a content zone, so the status is 404 rather than 422.
        assertThat(status(() -> templateService.scheduleTemplate(template.getId(), 1, period(MONDAY, MONDAY.plusDays(6)))))
                .as("the root zone is no content zone").isEqualTo(404);
        assertThat(status(() -> templateService.scheduleTemplate(clash.getId(), zone, period(MONDAY, MONDAY.plusDays(6)))))
                .as("sets sharing Tuesday").isEqualTo(422);
        assertThat(status(() -> templateService.scheduleTemplate(badTime.getId(), zone, period(MONDAY, MONDAY.plusDays(6)))))
                .as("a time ending before it starts").isEqualTo(422);
        // Saturday and Sunday only, so no day of the Weekdays set falls in the period.
        PeriodSchedulerJson weekendOnly = period(MONDAY.plusDays(5), MONDAY.plusDays(6));
        assertThat(status(() -> templateService.scheduleTemplate(template.getId(), zone, weekendOnly)))
                .as("a period without a day of the template").isEqualTo(422);

        // None of the refused calls may leave a template binding.
        assertThat(jdbc.queryForObject("select count(*) from aam_tmpl_bind where tmplid in (:ids)",
                Map.of("ids", List.of(template.getId(), clash.getId(), badTime.getId())), Integer.class)).isZero();
    }

    @Test
    void buildsEventsAndKeepsOverlapsAndExceptionDaysOut() {
        int zone = contentZone("tz2-" + suffix, true);
        OpeningHoursJson openingHours = new OpeningHoursJson();
        // Saturday opening hours of 10:00 to 16:00 for this zone, which the relative scheduler is
        // measured from.
        openingHours.setSaturday(JsonNullable.of(ZoneServicesTest.day(LocalTime.of(10, 0), LocalTime.of(16, 0))));
        openingHoursService.updateOpeningHoursForZone(zone, openingHours);
        DaySchedulerJson relative = new DaySchedulerJson();
        relative.setName("Shop hours");
        relative.setTimeSchedulingType(TimeSchedulingEnum.RELATIVE_TO_OPENING_HOUR);
        // From 30 minutes after opening to 30 minutes before closing: 10:30 to 15:30 on Saturday,
        // which is 300 minutes.
        relative.setRelativeTimes(List.of(new RelativeOpenTimeJson(30, RelativeOpenTimeJson.RelativeTo.OPENING,
                -30, RelativeOpenTimeJson.RelativeTo.CLOSING)));
        TemplateJson template = templateService.createTemplate(template("t2-" + suffix,
                set("Weekdays", WEEKDAYS, at("Morning", 8, 9)), set("Saturday", List.of(DaysEnum.SATURDAY), relative)));

        PeriodSchedulerJson week = period(MONDAY, MONDAY.plusDays(6));
        week.setColorHex("#EF5350");
        templateService.scheduleTemplate(template.getId(), zone, week);

        List<Map<String, Object>> events = events(template.getId());
        // Monday to Sunday yields five weekday events plus one Saturday event, and none on Sunday,
        // since no set covers it: 6 in all.
        assertThat(events).hasSize(6);
        // Ordered by start: the first is Monday 8:00 to 9:00, 60 minutes long, and the last is
        // Saturday 10:30, 300 minutes long.
        assertThat(events.getFirst()).containsEntry("starttime", Timestamp.valueOf(MONDAY.atTime(8, 0))).containsEntry("length", 60);
        assertThat(events.getLast()).containsEntry("starttime", Timestamp.valueOf(MONDAY.plusDays(5).atTime(10, 30)))
                .containsEntry("length", 300);
        // The template lists the zone once, with the period's start date and colour.
        List<UsedInZoneJson> used = templateService.getTemplate(template.getId()).getUsedInZones();
        assertThat(used).singleElement().satisfies(use -> {
            assertThat(use.getZone().getId()).isEqualTo(zone);
            assertThat(use.getInterval().getStartDate()).isEqualTo(MONDAY);
            assertThat(use.getInterval().getColorHex()).isEqualTo("#EF5350");
        });

        TemplateJson other = templateService.createTemplate(template("t3-" + suffix, set("Weekdays", WEEKDAYS, at("Noon", 12, 13))));
        // Friday to the next Wednesday overlaps the first template's Friday, so it is refused with
        // 409.
        assertThat(status(() -> templateService.scheduleTemplate(other.getId(), zone, period(MONDAY.plusDays(4), MONDAY.plusDays(9)))))
                .as("another music template in the same days").isEqualTo(409);
        // The following Monday to Sunday does not overlap, so this schedule succeeds and gives
        // other five weekday events.
        templateService.scheduleTemplate(other.getId(), zone, period(MONDAY.plusDays(7), MONDAY.plusDays(13)));

        // An exception on Tuesday removes that day's event, leaving 5; no remaining starttime text
        // begins with Tuesday's date.
        templateService.createDayException(template.getId(), zone, MONDAY.plusDays(1));
        assertThat(events(template.getId())).hasSize(5)
                .noneMatch(event -> event.get("starttime").toString().startsWith(MONDAY.plusDays(1).toString()));
        // A date 30 days on lies outside the scheduled week.
        assertThat(status(() -> templateService.createDayException(template.getId(), zone, MONDAY.plusDays(30))))
                .as("a day the template is not scheduled on").isEqualTo(409);

        // A null period unschedules the template from the whole zone, while the other template's
        // five events stay.
        templateService.unscheduleTemplate((long) template.getId(), (long) zone, null);
        assertThat(events(template.getId())).isEmpty();
        assertThat(events(other.getId())).hasSize(5);
    }

    @Test
    void daysUnscheduledFromAPeriodStayOutWhenTheSetsChange() {
        int zone = contentZone("tz4-" + suffix, true);
        TemplateJson template = templateService.createTemplate(template("t4-" + suffix, set("Weekdays", WEEKDAYS, at("Morning", 8, 9))));
        templateService.scheduleTemplate(template.getId(), zone, period(MONDAY, MONDAY.plusDays(6)));
        // Cutting out Tuesday and Wednesday leaves Monday, Thursday and Friday.
        templateService.unscheduleTemplate((long) template.getId(), (long) zone, period(MONDAY.plusDays(1), MONDAY.plusDays(2)));
        assertThat(events(template.getId())).hasSize(3);

        TemplateJson changed = templateService.getTemplate(template.getId());
        // Moves the only set's time to 9:00–10:00. After the update the events are rebuilt only
        // for the remaining three days, all at 9:00.
        changed.getTemplateSets().getFirst().setSchedulers(List.of(at("Morning", 9, 10)));
        templateService.updateTemplate(template.getId(), changed);
        assertThat(events(template.getId())).extracting(event -> event.get("starttime")).containsExactly(
                Timestamp.valueOf(MONDAY.atTime(9, 0)), Timestamp.valueOf(MONDAY.plusDays(3).atTime(9, 0)),
                Timestamp.valueOf(MONDAY.plusDays(4).atTime(9, 0)));
    }

    private List<Map<String, Object>> events(int templateId) {
        // Joins calendar rows to the template through the scheduler its binding points at. It
        // skips rows marked deleted, with a null deleted counted as live, and sorts by start so
        // that getFirst and getLast are the earliest and latest events.
        return jdbc.queryForList("select c.starttime, c.length from db_itf_scheduler_calendar c "
                + "join aam_tmpl_bind b on b.schedulerid = c.schedulerid "
                + "where b.tmplid = :id and coalesce(c.deleted, false) = false order by c.starttime", Map.of("id", templateId));
    }

    private static int status(Runnable call) {
        // catchThrowableOfType gives null when the call throws nothing, and the next assertion
        // turns that into a failure. The value returned is the HTTP status inside the
        // AxisErrorException.
        AxisErrorException e = catchThrowableOfType(AxisErrorException.class, call::run);
        assertThat(e).as("refused with an AxisErrorException").isNotNull();
        return e.getAxisErrorResponse().getError().getHttpStatus();
    }

    /**
     * A content zone with its zone property, and with a music source when asked.
     */
    private int contentZone(String name, boolean withMusicSource) {
        int zone = jdbc.queryForObject("insert into aam_zone (name, type, siteid) values (:name, 1, 1) returning id",
                Map.of("name", name), Integer.class);
        // objecttype 2 is the ZONE code of NetspkEAamPropType, and objectid points at the new
        // zone.
        int prop = jdbc.queryForObject("insert into aam_prop (objectid, objecttype, enable, mute, muteenable) "
                + "values (:zone, 2, 1, 0, false) returning id", Map.of("zone", zone), Integer.class);
        if (withMusicSource) {
            int source = jdbc.queryForObject("insert into aam_dev_source (name, type, categoryid, enable) "
                    + "values (:name, 2, 1, true) returning id", Map.of("name", "music-" + name), Integer.class);
            // Links the music source to the zone's property with priority 100.
            jdbc.update("insert into aam_prop_source (propid, sourceid, priority) values (:prop, :source, 100)",
                    Map.of("prop", prop, "source", source));
        }
        return zone;
    }

    private static TemplateJson template(String name, TemplateSetJson... sets) {
        TemplateJson template = new TemplateJson();
        template.setName(name);
        // Every template built here is a MUSIC template, so the second test's clash is between two
        // music templates on the same days.
        template.setType(NetspkEAamSourceCategory.MUSIC);
        template.setTemplateSets(List.of(sets));
        return template;
    }

    private static TemplateSetJson set(String name, List<DaysEnum> days, DaySchedulerJson... schedulers) {
        TemplateSetJson set = new TemplateSetJson();
        set.setName(name);
        set.setDays(days);
        set.setSchedulers(List.of(schedulers));
        return set;
    }

    private static DaySchedulerJson at(String name, int fromHour, int toHour) {
        DaySchedulerJson scheduler = new DaySchedulerJson();
        scheduler.setName(name);
        scheduler.setTimeSchedulingType(TimeSchedulingEnum.SPECIFIC_TIME);
        // The date part is fixed at 2030-01-01. The events still land on the set's days within the
        // period, as the starttime checks against MONDAY show.
        scheduler.setSpecificTimes(List.of(new SpecificTimeJson(LocalDateTime.of(2030, 1, 1, fromHour, 0),
                LocalDateTime.of(2030, 1, 1, toHour, 0))));
        return scheduler;
    }

    private static PeriodSchedulerJson period(LocalDate start, LocalDate end) {
        PeriodSchedulerJson period = new PeriodSchedulerJson();
        period.setStartDate(start);
        period.setEndDate(end);
        return period;
    }
}
