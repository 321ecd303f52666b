/*
 * Reads and writes scheduling rows through mapper relations held as fields, and runs plain SQL
 * through RsCommand where one write covers many rows. A scheduler's calendar rows come in three
 * kinds, told apart by the deleted and exception flags: live events (not deleted), exceptions
 * (deleted and exception) and unscheduled-day marks (deleted, not exception). deleteEvents,
 * getUnscheduledDays and markExceptionEvents each act on only some of these kinds.
 * deleteScheduling removes the rows that name a scheduler or prop set before the rows they name.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPropSet;
import com.dortedex.aam.admin.db.model.sub.AamPropSetSource;
import com.dortedex.aam.admin.db.model.sub.AamTmplBind;
import com.dortedex.aam.admin.db.model.sub.AamTmplZoneException;
import com.dortedex.aam.admin.db.model.sub.DbItfExceptionGroup;
import com.dortedex.aam.admin.db.model.sub.DbItfExceptionItem;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerCalendar;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class TemplateScheduleDaoImpl implements TemplateScheduleDao {

    private final DSConf dsConf;

    /**
     * Each alias is the table prefix that SQL fragments passed to that relation use, as dsc in
     * getUnscheduledDays.
     */
    private final Relation<AamPropSet> propSetRelation = new Relation<>(AamPropSet.class).withAlias("apt");
    private final Relation<AamPropSetSource> propSetSourceRelation = new Relation<>(AamPropSetSource.class).withAlias("apss");
    private final Relation<DbItfSchedulers> schedulerRelation = new Relation<>(DbItfSchedulers.class).withAlias("dis");
    private final Relation<AamTmplBind> bindRelation = new Relation<>(AamTmplBind.class).withAlias("atb");
    private final Relation<DbItfSchedulerCalendar> eventRelation = new Relation<>(DbItfSchedulerCalendar.class).withAlias("dsc");
    private final Relation<DbItfExceptionGroup> groupRelation = new Relation<>(DbItfExceptionGroup.class).withAlias("deg");
    private final Relation<DbItfExceptionItem> itemRelation = new Relation<>(DbItfExceptionItem.class).withAlias("dei");
    /**
     * Loads a zone exception link with its group and the group's days; the aliases deg and dei
     * declared here must match those of the join clauses written in getZoneExceptions.
     */
    private final Relation<AamTmplZoneException> zoneExceptionRelation = new Relation<>(AamTmplZoneException.class)
            .withAlias("atze").withJoins(
                    new ToOnePrim<>(DbItfExceptionGroup.class).withAlias("deg").withJoins(
                            new ToMany<>(DbItfExceptionItem.class).withAlias("dei")));

    public TemplateScheduleDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void savePropSet(AamPropSet aamPropSet) {
        // The prop set is saved before its sources, since each source takes the prop set's id,
        // read after this save. A null source list saves the set alone.
        propSetRelation.save(dsConf, aamPropSet);
        if (aamPropSet.getPropSetSources() != null) {
            aamPropSet.getPropSetSources().forEach(source -> {
                source.setPropsetid(aamPropSet.getId());
                propSetSourceRelation.save(dsConf, source);
            });
        }
    }

    @Override
    public void saveScheduler(DbItfSchedulers scheduler) {
        schedulerRelation.save(dsConf, scheduler);
    }

    @Override
    public void saveBind(AamTmplBind aamTmplBind) {
        bindRelation.save(dsConf, aamTmplBind);
    }

    @Override
    public void saveEvents(List<DbItfSchedulerCalendar> events) {
        events.forEach(event -> eventRelation.save(dsConf, event));
    }

    @Override
    public void deleteEvents(int schedulerId, LocalDate from, LocalDate to, Integer dayMask) {
        // Spares only rows that are deleted but not exceptions, that is unscheduled-day marks;
        // live events and exceptions both go, so a rebuild of the range starts from the marks
        // alone.
        StringBuilder sql = new StringBuilder("delete from db_itf_scheduler_calendar where schedulerid = :schedulerId"
                + " and (coalesce(deleted, false) = false or coalesce(exception, false))");
        Map<String, Object> params = new HashMap<>();
        params.put("schedulerId", schedulerId);
        if (from != null) {
            sql.append(" and starttime >= :from");
            // The start day is inclusive from its midnight.
            params.put("from", from.atStartOfDay());
        }
        if (to != null) {
            // The end day is inclusive: to = D becomes a strict bound at midnight after D, so an
            // event at 23:30 on D is still deleted.
            sql.append(" and starttime < :toExclusive");
            params.put("toExclusive", to.plusDays(1).atStartOfDay());
        }
        if (dayMask != null) {
            // Monday (ISO day 1) is bit 1, Sunday (ISO day 7) bit 64, as in DaysEnum.
            sql.append(" and (:dayMask & (1 << (cast(extract(isodow from starttime) as integer) - 1))) <> 0");
            params.put("dayMask", dayMask);
        }
        RsCommand.execute(dsConf, sql.toString(), params);
    }

    @Override
    public Set<LocalDate> getUnscheduledDays(int schedulerId) {
        // Marks are stored at the start of their day, so each mark gives its date; several marks
        // on one day collapse into one entry of the set.
        return eventRelation.selectMany(dsConf, "where dsc.schedulerid = :schedulerId and dsc.deleted and not coalesce(dsc.exception, false)",
                Map.of("schedulerId", schedulerId)).stream().map(event -> event.getStarttime().toLocalDate()).collect(Collectors.toSet());
    }

    @Override
    public void markExceptionEvents(List<Integer> schedulerIds, LocalDate day) {
        // With no scheduler there is nothing to mark, so no statement runs.
        if (schedulerIds.isEmpty()) {
            return;
        }
        // Only rows not yet deleted change, so existing marks and exceptions keep their flags; the
        // day runs from its midnight to the next.
        RsCommand.execute(dsConf, "update db_itf_scheduler_calendar set deleted = true, exception = true "
                        + "where schedulerid in (:schedulerIds) and starttime >= :from and starttime < :to and coalesce(deleted, false) = false",
                Map.of("schedulerIds", schedulerIds, "from", day.atStartOfDay(), "to", day.plusDays(1).atStartOfDay()));
    }

    @Override
    public void deleteScheduling(DbItfSchedulers scheduler) {
        Map<String, Object> params = Map.of("schedulerId", scheduler.getId());
        // Events and binds naming the scheduler go before the scheduler row, and the prop set's
        // sources before the prop set; a scheduler without a prop set has no prop rows to delete.
        RsCommand.execute(dsConf, "delete from db_itf_scheduler_calendar where schedulerid = :schedulerId", params);
        RsCommand.execute(dsConf, "delete from aam_tmpl_bind where schedulerid = :schedulerId", params);
        schedulerRelation.deleteOneById(dsConf, scheduler.getId());
        if (scheduler.getPropsetid() != null) {
            propSetSourceRelation.deleteManyByFields(dsConf, Map.of("propsetid", scheduler.getPropsetid()));
            propSetRelation.deleteOneById(dsConf, scheduler.getPropsetid());
        }
    }

    @Override
    public List<AamTmplZoneException> getZoneExceptions(int zoneId) {
        // Left joins keep a link whose group has no day; ordering by link id, then day, keeps each
        // link's rows together with its days in date order.
        return zoneExceptionRelation.selectMany(dsConf,
                "left join db_itf_exception_group deg on deg.id = atze.exceptiongroupid "
                        + "left join db_itf_exception_item dei on dei.groupid = deg.id "
                        + "where atze.zoneid = :zoneId order by atze.id, dei.date, dei.id",
                Map.of("zoneId", zoneId));
    }

    @Override
    public DbItfExceptionGroup createZoneExceptionGroup(int zoneId, String name) {
        DbItfExceptionGroup group = new DbItfExceptionGroup();
        group.setName(name);
        // The group is saved first so that the link can take its id.
        groupRelation.save(dsConf, group);
        AamTmplZoneException link = new AamTmplZoneException();
        link.setZoneid(zoneId);
        link.setExceptiongroupid(group.getId());
        zoneExceptionRelation.save(dsConf, link);
        return group;
    }

    @Override
    public void addExceptionDay(int groupId, LocalDate day) {
        DbItfExceptionItem item = new DbItfExceptionItem();
        item.setGroupid(groupId);
        item.setDate(day);
        itemRelation.save(dsConf, item);
    }

    @Override
    public void deleteZoneExceptions(int zoneId) {
        Map<String, Object> params = Map.of("zoneId", zoneId);
        // The subquery reads the zone's links, so items and groups must go while the links still
        // exist; the links are deleted last.
        String groups = "(select exceptiongroupid from aam_tmpl_zone_exception where zoneid = :zoneId)";
        RsCommand.execute(dsConf, "delete from db_itf_exception_item where groupid in " + groups, params);
        RsCommand.execute(dsConf, "delete from db_itf_exception_group where id in " + groups, params);
        zoneExceptionRelation.deleteManyByFields(dsConf, params);
    }
}
