/*
 * Builds where fragments for calendar event queries step by step. Each public method starts from
 * the not-deleted filter and adds its own condition and parameters. It then hands both to select,
 * which appends the time bounds and the shared order. Every clause ends in a space so the next one
 * can be appended directly.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerCalendar;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DbItfSchedulerCalendarDaoImpl implements DbItfSchedulerCalendarDao {

    /**
     * A null deleted flag counts as not deleted.
     */
    private static final String NOT_DELETED = "where coalesce(dsc.deleted, false) = false ";

    private static final String ORDER = " order by dsc.starttime, dsc.id";

    private final DSConf dsConf;

    private final Relation<DbItfSchedulerCalendar> relation = new Relation<>(DbItfSchedulerCalendar.class)
            .withAlias("dsc");

    public DbItfSchedulerCalendarDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<DbItfSchedulerCalendar> selectEvents(List<Integer> ids, LocalDateTime from, LocalDateTime to) {
        // An empty id list can match nothing, so the method returns at once without a query, while
        // null means no id filter.
        if (ids != null && ids.isEmpty()) {
            return List.of();
        }
        StringBuilder fragment = new StringBuilder(NOT_DELETED);
        // This must be a mutable HashMap, not Map.of, because select adds the bound parameters to
        // it.
        Map<String, Object> params = new HashMap<>();
        if (ids != null) {
            fragment.append("and dsc.id in (:ids) ");
            params.put("ids", ids);
        }
        return select(fragment, params, from, to);
    }

    @Override
    public List<DbItfSchedulerCalendar> selectEventsByScheduler(int schedulerId, LocalDateTime from, LocalDateTime to) {
        Map<String, Object> params = new HashMap<>();
        params.put("schedulerId", schedulerId);
        return select(new StringBuilder(NOT_DELETED + "and dsc.schedulerid = :schedulerId "), params, from, to);
    }

    @Override
    public List<DbItfSchedulerCalendar> getBySchedulerId(int schedulerId) {
        // There are no time bounds here, so the text is fixed and an immutable map is enough.
        return relation.selectMany(dsConf, NOT_DELETED + "and dsc.schedulerid = :schedulerId" + ORDER,
                Map.of("schedulerId", schedulerId));
    }

    /**
     * Adds the start-time bounds (both inclusive, a null bound is left out) and the order.
     */
    private List<DbItfSchedulerCalendar> select(StringBuilder fragment, Map<String, Object> params,
            LocalDateTime from, LocalDateTime to) {
        if (from != null) {
            fragment.append("and dsc.starttime >= :from ");
            params.put("from", from);
        }
        if (to != null) {
            fragment.append("and dsc.starttime <= :to ");
            params.put("to", to);
        }
        // For ids 3 and 5 with only from set, the text is the not-deleted filter, then dsc.id in
        // (:ids), then dsc.starttime >= :from, then the order.
        return relation.selectMany(dsConf, fragment + ORDER, params);
    }
}
