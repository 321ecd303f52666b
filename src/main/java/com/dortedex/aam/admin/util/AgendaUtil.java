/*
 * Turns scheduler calendar events and live sessions into agenda items for display. Scheduled items
 * get their time window from the event's start and length, and take their status from the first
 * scheduled session of the same scheduler while the window is open. Other sessions become items
 * named after their source, with an owner type and caller name. Both paths share one status
 * mapping, but only the scheduled path passes a playlist DAO, so only it can report an empty
 * playlist.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.api.json.agenda.AgendaItemJson;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamSession;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulerCalendar;
import com.dortedex.aam.admin.enums.AgendaItemStatus;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistItemDao;
import com.dortedex.aam.admin.orm.dao.AamTemporaryDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;
import com.dortedex.aam.admin.orm.dao.telephony.SipStackUsersDao;
import com.dortedex.aam.admin.service.usermanagement.UserManagementService;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSessionOwnerType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.nnmapper.exception.NoRecordException;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Builds agenda items: one per calendar event of a scheduler, one per session started outside the
 * scheduler. A scheduled session (sched) is owned by its scheduler: its ownerid is the scheduler id.
 */
public class AgendaUtil {

    private AgendaUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * An event runs from its start for length minutes. While it runs, its status is the state of
     * its scheduler's session; an event that is not running, or whose session has not started, is
     * SCHEDULED.
     */
    public static List<AgendaItemJson> getAgendaItemJsonForScheduler(List<DbItfSchedulerCalendar> events,
            List<AamSession> sessions, AamZoneDao aamZoneDao, AamPlaylistItemDao aamPlaylistItemDao,
            AamTemporaryDao aamTemporaryDao) {
        // Read once so every event in the list is judged against the same moment.
        LocalDateTime now = LocalDateTime.now();
        List<AgendaItemJson> items = new ArrayList<>();
        for (DbItfSchedulerCalendar event : events) {
            AgendaItemJson item = new AgendaItemJson();
            item.setSchedulerId(event.getSchedulerid());
            item.setEventId(event.getId());
            item.setName(event.getName());
            item.setFrom(event.getStarttime());
            // Without a start or a length the item has no end, so it is never running and stays
            // SCHEDULED.
            if (event.getStarttime() != null && event.getLength() != null) {
                item.setTo(event.getStarttime().plusMinutes(event.getLength()));
            }
            // The start is included and the end excluded: an event starting at 10:00 with length
            // 30 ends at 10:30, runs at 10:29 and no longer at 10:30.
            boolean running = item.getFrom() != null && item.getTo() != null
                    && !now.isBefore(item.getFrom()) && now.isBefore(item.getTo());
            Optional<AamSession> session = running
                    ? sessions.stream().filter(s -> s.isSched() && Objects.equals(s.getOwnerid(), event.getSchedulerid())).findFirst()
                    : Optional.empty();
            item.setStatus(session.map(s -> getStatus(s, aamPlaylistItemDao)).orElse(AgendaItemStatus.SCHEDULED));
            items.add(item);
        }
        return items;
    }

    /**
     * Items of sessions started by a user or a SIP caller. The caller is the web user for WEB
     * sessions, otherwise the SIP account the owner id names.
     */
    public static List<AgendaItemJson> getAgendaItemJson(List<AamSession> sessions, AamZoneDao aamZoneDao,
            AamDevSinkDao aamDevSinkDao, SipStackUsersDao sipStackUsersDao, SecUsersDao secUsersDao,
            UserManagementService userManagementService, AamTemporaryDao aamTemporaryDao) {
        List<AgendaItemJson> items = new ArrayList<>();
        for (AamSession session : sessions) {
            AgendaItemJson item = new AgendaItemJson();
            if (session.getAamDevSource() != null) {
                item.setName(session.getAamDevSource().getName());
            }
            // No playlist DAO is passed, so an inactive session here is always STOPPED, never
            // INACTIVE_NO_DATA.
            item.setStatus(getStatus(session, null));
            // The stored owner type code is turned into the enum by a converter made for each
            // session.
            NetspkEAamSessionOwnerType ownerType = new EnumConverterBase<>(NetspkEAamSessionOwnerType.class)
                    .convertToEntityAttribute(session.getOwnertype());
            item.setOwnerType(ownerType);
            item.setSipCallerName(getCallerName(session, ownerType, sipStackUsersDao, secUsersDao));
            items.add(item);
        }
        return items;
    }

    private static String getCallerName(AamSession session, NetspkEAamSessionOwnerType ownerType,
            SipStackUsersDao sipStackUsersDao, SecUsersDao secUsersDao) {
        // No owner id means no caller to name; a missing user or account row also gives null
        // instead of failing the list.
        if (session.getOwnerid() == null) {
            return null;
        }
        try {
            // Any owner type other than WEB, including null, is looked up as a SIP account.
            if (NetspkEAamSessionOwnerType.WEB.equals(ownerType)) {
                return secUsersDao.getSecUser(session.getOwnerid()).getName();
            }
            return sipStackUsersDao.load(session.getOwnerid()).getAccountname();
        } catch (NoRecordException e) {
            return null;
        }
    }

    /**
     * OPEN and STREAMING play; an inactive playlist without items has no data; other inactive
     * sessions are stopped; a disabled session is in error.
     */
    private static AgendaItemStatus getStatus(AamSession session, AamPlaylistItemDao aamPlaylistItemDao) {
        // A null status enum is reported as ERROR rather than failing the switch below.
        if (session.getStatusEnum() == null) {
            return AgendaItemStatus.ERROR;
        }
        // The switch has no default, so a new status constant needs its own case here before this
        // compiles.
        return switch (session.getStatusEnum()) {
            case OPEN, STREAMING -> AgendaItemStatus.PLAYING;
            case INACTIVE -> isEmptyPlaylist(session.getAamDevSource(), aamPlaylistItemDao)
                    ? AgendaItemStatus.INACTIVE_NO_DATA : AgendaItemStatus.STOPPED;
            case DISABLED -> AgendaItemStatus.ERROR;
        };
    }

    private static boolean isEmptyPlaylist(AamDevSource source, AamPlaylistItemDao aamPlaylistItemDao) {
        // Every condition must hold; a missing DAO or source, or a source that is not a playlist,
        // counts as not empty.
        return aamPlaylistItemDao != null && source != null && NetspkEAamSourceType.PLAYLIST.equals(source.getTypeEnum())
                && aamPlaylistItemDao.getPlaylistItems(source.getPropid()).isEmpty();
    }
}
