/*
 * Pushes agenda changes to websocket subscribers of /topic/agenda who hold the AAM_AGENDA_READ
 * permission. processNotify receives database change events for four tables and routes each to a
 * handler by table name. Each handler parses the event's properties into a model object and
 * ignores the event when parsing yields null. It then reloads current data through the DAOs and
 * AgendaUtil and passes each resulting AgendaItemJson to notify with an action. Removed schedulers
 * and calendar events send a bare item that carries only the scheduler id. The bean is created
 * unless AgendaNotificationProducer.allowed is set to false.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.api.json.agenda.AgendaItemJson;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.db.model.sub.AamPropSet;
import com.dortedex.aam.admin.db.model.sub.AamSession;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerCalendar;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;
import com.dortedex.aam.admin.enums.AgendaItemStatus;
import com.dortedex.aam.admin.notification.base.BaseEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.dortedex.aam.admin.notification.base.NotificationItem;
import com.dortedex.aam.admin.notification.base.WsActionType;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistItemDao;
import com.dortedex.aam.admin.orm.dao.AamSessionDao;
import com.dortedex.aam.admin.orm.dao.AamTemporaryDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.DbItfSchedulerCalendarDao;
import com.dortedex.aam.admin.orm.dao.DbItfSchedulersDao;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackUsersDao;
import com.dortedex.aam.admin.service.usermanagement.UserManagementService;
import com.dortedex.aam.admin.util.AgendaUtil;
import com.dortedex.aam.admin.util.NotificationUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceStatus;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;
import cz.nn.nnmapper.exception.NoRecordException;

import io.github.springwolf.core.asyncapi.annotations.AsyncOperation;
import io.github.springwolf.core.asyncapi.annotations.AsyncPublisher;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(prefix = "AgendaNotificationProducer", name = "allowed", matchIfMissing = true)
@Slf4j
public class AgendaNotificationProducer extends BaseProducer<AgendaItemJson> {
    private static final String TOPIC = "/topic/agenda";
    /**
     * These table names must match the case labels in processNotify; a listed table without a case
     * only logs Unknown table.
     */
    private static final List<String> TABLES = List.of(
            "db_itf_schedulers",
            "db_itf_scheduler_calendar",
            "aam_session",
            "aam_prop_set"
    );
    private static final SecEPermission[] PERMISSIONS = new SecEPermission[]{SecEPermission.AAM_AGENDA_READ};

    private final DbItfSchedulerCalendarDao dbItfSchedulerCalendarDao;
    private final AamSessionDao aamSessionDao;
    private final AamZoneDao aamZoneDao;
    private final AamPlaylistItemDao aamPlaylistItemDao;
    private final SipStackUsersDao sipStackUsersDao;
    private final DbItfSchedulersDao dbItfSchedulersDao;
    private final SecUsersDao secUsersDao;
    private final UserManagementService userManagementService;
    private final AamDevSinkDao aamDevSinkDao;
    private final AamTemporaryDao aamTemporaryDao;

    /**
     * The sender and the user registry go to BaseProducer; the DAOs and the user service are kept
     * for rebuilding agenda items when events arrive.
     */
    AgendaNotificationProducer(final NotificationSender notificationSender,
                               final SimpUserRegistry simpUserRegistry,
                               final DbItfSchedulerCalendarDao dbItfSchedulerCalendarDao,
                               final AamSessionDao aamSessionDao,
                               final AamZoneDao aamZoneDao,
                               final AamPlaylistItemDao aamPlaylistItemDao,
                               final SipStackUsersDao sipStackUsersDao,
                               final DbItfSchedulersDao dbItfSchedulersDao,
                               final SecUsersDao secUsersDao,
                               final UserManagementService userManagementService,
                               final AamDevSinkDao aamDevSinkDao,
                               final AamTemporaryDao aamTemporaryDao
    ) {
        super(notificationSender, simpUserRegistry);

        this.dbItfSchedulerCalendarDao = dbItfSchedulerCalendarDao;
        this.aamSessionDao = aamSessionDao;
        this.aamZoneDao = aamZoneDao;
        this.aamPlaylistItemDao = aamPlaylistItemDao;
        this.sipStackUsersDao = sipStackUsersDao;
        this.dbItfSchedulersDao = dbItfSchedulersDao;
        this.secUsersDao = secUsersDao;
        this.userManagementService = userManagementService;
        this.aamDevSinkDao = aamDevSinkDao;
        this.aamTemporaryDao = aamTemporaryDao;
    }

    /**
     * The empty method only carries the Springwolf AsyncAPI annotation that documents the topic
     * and its payload type, JsonRpcNotificationAgenda.
     */
    @AsyncPublisher(operation = @AsyncOperation(channelName = "endpoint: /stomp/notifications topic: " + TOPIC,
            description = "Web API websocket sending changed agenda data. " +
                    "Endpoint is on the wss://serverIP:443/stomp/notifications. " +
                    "Then you need to subscribe to the topic " + TOPIC + "."
    ))
    public void documentThis(JsonRpcNotificationAgenda notification) {

    }

    /**
     * A named concrete subclass gives the documented payload a fixed generic type: a list of
     * agenda notification items.
     */
    protected static class JsonRpcNotificationAgenda extends JsonRpcNotification<List<NotificationItem<AgendaItemJson>>> {
    }

    @Override
    public String getTopic() {
        return TOPIC;
    }

    @Override
    public SecEPermission[] getPermissions() {
        return PERMISSIONS;
    }

    @Override
    public List<String> getTables() {
        return TABLES;
    }

    @Override
    public boolean isSimilarEvent(final NotificationItem<AgendaItemJson> ev1, final NotificationItem<AgendaItemJson> ev2) {
        // Items with both ids match on the pair, so scheduler 5 with event 12 matches only
        // scheduler 5 with event 12. Items with only a scheduler id match on that id, so a removal
        // item matches every item of its scheduler.
        if (ev1.getData().getSchedulerId() != null && ev1.getData().getEventId() != null) {
            return ev1.getData().getEventId().equals(ev2.getData().getEventId()) &&
                    ev1.getData().getSchedulerId().equals(ev2.getData().getSchedulerId());

        } else if (ev1.getData().getSchedulerId() != null) {
            return ev1.getData().getSchedulerId().equals(ev2.getData().getSchedulerId());

        } else {
            // Items without a scheduler id match only items that have neither id and that share
            // the same non-null SIP caller name and owner type. A first item with a null caller
            // name or owner type never matches.
            return ev2.getData().getEventId() == null &&
                    ev2.getData().getSchedulerId() == null &&
                    ev1.getData().getSipCallerName() != null &&
                    ev1.getData().getSipCallerName().equals(ev2.getData().getSipCallerName()) &&
                    ev1.getData().getOwnerType() != null &&
                    ev1.getData().getOwnerType().equals(ev2.getData().getOwnerType());
        }
    }

    @Override
    public void processNotify(final BaseEvent apiEvent) {
        // A null table name throws here, because a switch on a String dereferences its selector.
        switch (apiEvent.getTable()) {
            case "db_itf_schedulers" -> processScheduler(apiEvent);
            case "db_itf_scheduler_calendar" -> processCalendar(apiEvent);
            case "aam_session" -> processAamSession(apiEvent);
            case "aam_prop_set" -> processAamPropSet(apiEvent);

            default -> log.error("Unknown table");
        }
    }

    private void processAamPropSet(final BaseEvent apiEvent) {
        // Only updates of a property set matter. Every scheduler that uses the set is re-read, and
        // each of its items in the seven-day window is sent as UPDATED.
        if (apiEvent.getAction().equals(WsActionType.UPDATED)) {
            AamPropSet aamPropSet = NotificationUtil.parseProperties(apiEvent, AamPropSet.class);
            if (aamPropSet != null) {
                List<DbItfSchedulers> schedulers = dbItfSchedulersDao.loadByPropSetId(aamPropSet.getId());
                schedulers.forEach(scheduler -> {
                    List<AgendaItemJson> data = getItemsByScheduler(scheduler);
                    data.forEach(item -> notify(item, WsActionType.UPDATED));
                });
            }
        }

    }

    private void processAamSession(final BaseEvent apiEvent) {
        AamSession aamSession = NotificationUtil.parseProperties(apiEvent, AamSession.class);
        if (aamSession != null) {
            // A removed session, or an updated non-scheduled session that is now INACTIVE,
            // produces a notification without item data through the three-argument notify. Other
            // changes reload the session and send its items.
            if (apiEvent.getAction().equals(WsActionType.REMOVED) || (
                    apiEvent.getAction().equals(WsActionType.UPDATED) &&
                            (!aamSession.isSched() && aamSession.getStatusEnum().equals(NetspkEAamSourceStatus.INACTIVE))
            )) {
                notify(null, apiEvent.getAction(), true);

            } else {
                try {

                    List<AgendaItemJson> data = getItemsBySession(aamSession);
                    data.forEach(item -> notify(item, apiEvent.getAction()));
                } catch (NoRecordException ignored) {
                    // session was deleted
                }
            }
        }
    }

    private void processCalendar(final BaseEvent apiEvent) {
        DbItfSchedulerCalendar event = NotificationUtil.parseProperties(apiEvent, DbItfSchedulerCalendar.class);
        // Only events starting after midnight today and no later than the end of the day seven
        // days ahead are handled. An event exactly at today's midnight is skipped, because isAfter
        // is strict.
        if (event != null && event.getStarttime().isAfter(LocalDate.now().atStartOfDay()) &&
                event.getStarttime().isBefore(LocalDate.now().plusDays(7).atTime(LocalTime.MAX))) {
            if (apiEvent.getAction().equals(WsActionType.REMOVED)) {
                // The removed row cannot be rebuilt, so an item with only its scheduler id is
                // sent; isSimilarEvent matches it to every item of that scheduler.
                AgendaItemJson data = new AgendaItemJson();
                data.setSchedulerId(event.getSchedulerid());
                notify(data, apiEvent.getAction());

            } else {
                // Other actions rebuild the items from the event id alone, so they use the stored
                // row rather than the parsed one.
                List<AgendaItemJson> data = getItemsByEvents(event.getId());
                data.forEach(item -> notify(item, apiEvent.getAction()));
            }
        }
    }

    private void processScheduler(final BaseEvent apiEvent) {
        DbItfSchedulers schedulers = NotificationUtil.parseProperties(apiEvent, DbItfSchedulers.class);
        if (schedulers != null) {
            if (apiEvent.getAction().equals(WsActionType.REMOVED)) {
                // As with a calendar removal, only the scheduler id identifies the deleted agenda
                // entries.
                AgendaItemJson data = new AgendaItemJson();
                data.setSchedulerId(schedulers.getId());
                notify(data, apiEvent.getAction());

            } else {
                List<AgendaItemJson> data = getItemsByScheduler(schedulers);
                // Created or updated schedulers resend all their items for the next seven days
                // with the incoming action.
                data.forEach(item -> notify(item, apiEvent.getAction()));
            }
        }
    }

    private List<AgendaItemJson> getItemsBySession(final AamSession aamSession) {
        List<AgendaItemJson> results = new ArrayList<>();

        // The session is re-read from the DAO rather than taken from the event, and its stored
        // isSched flag chooses between the scheduled path and the direct path.
        AamSession actualAamSession = aamSessionDao.get(aamSession.getId());
        if (actualAamSession.isSched()) {
            // Scheduled sessions look only at calendar events from midnight to the last instant of
            // today, not at the seven-day window used elsewhere.
            final List<DbItfSchedulerCalendar> dbItfSchedulerCalendars =
                    dbItfSchedulerCalendarDao.selectEvents(null, LocalDate.now().atStartOfDay(), LocalDate.now().atTime(LocalTime.MAX));
            final List<AgendaItemJson> agendaItemJsons = AgendaUtil.getAgendaItemJsonForScheduler(dbItfSchedulerCalendars, List.of(actualAamSession),
                    aamZoneDao, aamPlaylistItemDao, aamTemporaryDao);

            //filter only changed session -> other type was handled in specific process
            agendaItemJsons.forEach(agendaItemJson -> {
                if (agendaItemJson.getStatus().equals(AgendaItemStatus.PLAYING) ||
                        agendaItemJson.getStatus().equals(AgendaItemStatus.STOPPED) ||
                        agendaItemJson.getStatus().equals(AgendaItemStatus.INACTIVE_NO_DATA) ||
                        agendaItemJson.getStatus().equals(AgendaItemStatus.ERROR)
                ) {
                    results.add(agendaItemJson);
                }
            });

        } else {
            // Non-scheduled sessions need no calendar lookup; AgendaUtil builds their items from
            // the session plus the injected DAOs and user service.
            results.addAll(AgendaUtil.getAgendaItemJson(List.of(actualAamSession), aamZoneDao, aamDevSinkDao, sipStackUsersDao,
                    secUsersDao, userManagementService, aamTemporaryDao));
        }
        return results;
    }

    private List<AgendaItemJson> getItemsByEvents(final Integer id) {
        // Selects the single calendar event by id with no time bounds, then matches it against
        // every session that getAll returns.
        final List<DbItfSchedulerCalendar> dbItfSchedulerCalendars =
                dbItfSchedulerCalendarDao.selectEvents(List.of(id), null, null);
        final List<AamSession> aamSessions = aamSessionDao.getAll();
        return AgendaUtil.getAgendaItemJsonForScheduler(dbItfSchedulerCalendars, aamSessions,
                aamZoneDao, aamPlaylistItemDao, aamTemporaryDao);
    }

    private List<AgendaItemJson> getItemsByScheduler(final DbItfSchedulers schedulers) {
        List<AgendaItemJson> result = new ArrayList<>();

        final List<DbItfSchedulerCalendar> dbItfSchedulerCalendars =
                dbItfSchedulerCalendarDao.selectEventsByScheduler(schedulers.getId(), LocalDate.now().atStartOfDay(),
                        LocalDate.now().plusDays(7).atTime(LocalTime.MAX));
        // When the scheduler has no calendar events in the window, the session load is skipped and
        // an empty list is returned, so nothing is sent.
        if (!dbItfSchedulerCalendars.isEmpty()) {
            final List<AamSession> aamSessions = aamSessionDao.getAll();
            result = AgendaUtil.getAgendaItemJsonForScheduler(dbItfSchedulerCalendars, aamSessions,
                    aamZoneDao, aamPlaylistItemDao, aamTemporaryDao);
        }
        return result;
    }

}
