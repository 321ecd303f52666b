/*
 * Builds the operator paging features on top of the zone, source and session tables. It covers
 * ad-hoc and saved paging zones that bind physical zones, browser web sources in one-way speak or
 * two-way call mode, server-file playback through a playlist, and per-user shortcuts that keep
 * such a setup for reuse. Every create or update goes through createWebSource or
 * prepareServerFile, which call prepareZone for a new zone or updateZone for an existing shortcut
 * zone. Only then do they attach the source and its priority. A shortcut is a PAGING zone plus an
 * AamUserBind recording its owner and public flag, and its id is the zone id. The web-source
 * listing collects the zones and sinks in use, first from configured web sources (addBusy) and
 * then from sessions (addBusyFromSession), in that order.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.FileJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.OpInterfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.OpInterfaceTypesEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.OpInterfaceWrapJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.PlayFileJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.ShortcutJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.ShortcutWrapJson;
import com.dortedex.aam.admin.db.model.base.AamZoneBindBase;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamSession;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AamTextSource;
import com.dortedex.aam.admin.db.model.sub.AamUser;
import com.dortedex.aam.admin.db.model.sub.AamUserBind;
import com.dortedex.aam.admin.db.model.sub.AamWebEndpoint;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;
import com.dortedex.aam.admin.enums.OperatorInterfaceShortcutType;
import com.dortedex.aam.admin.error.LibraryExceptionCodes;
import com.dortedex.aam.admin.error.OpIfcShortcutExceptionCodes;
import com.dortedex.aam.admin.error.OperateExceptionCodes;
import com.dortedex.aam.admin.error.SourceExceptionCodes;
import com.dortedex.aam.admin.error.ZoneExceptionCodes;
import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionStatus;
import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionUtil;
import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionsDaos;
import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionsService;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamGroupDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryItemDao;
import com.dortedex.aam.admin.orm.dao.AamMaintenanceDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistItemDao;
import com.dortedex.aam.admin.orm.dao.AamPropCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamSessionDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamTemporaryDao;
import com.dortedex.aam.admin.orm.dao.AamTextSourceDao;
import com.dortedex.aam.admin.orm.dao.AamUserBindDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.orm.dao.AamWebEndpointDao;
import com.dortedex.aam.admin.orm.dao.AamZoneBindDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.AamZoneSinkDao;
import com.dortedex.aam.admin.orm.dao.DbItfActiveInstancesDao;
import com.dortedex.aam.admin.orm.dao.SinkStatDao;
import com.dortedex.aam.admin.util.AamResultStatusUtil;
import com.dortedex.aam.admin.util.AamTemporaryUtil;
import com.dortedex.aam.admin.util.LibraryUtil;
import com.dortedex.aam.admin.util.MaintenanceUtil;
import com.dortedex.aam.admin.util.PropCategoryUtil;
import com.dortedex.aam.admin.util.usermanagement.OauthPermissionUtil;
import com.dortedex.aam.admin.util.visualprofile.TextSourceUtil;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.error.Validate;
import cz.nn.netspeaker.common.gen.enums.MediaEAudioCoding;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSessionCommand;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTemporaryType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTextSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamUserBindType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneSubtype;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.exception.NoRecordException;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
@Slf4j
public class OpInterfaceServiceImpl implements OpInterfaceService {

    /**
     * Format template shared by playlist names (filled with a file title) and web source names
     * (filled with "Call" or "Speak").
     */
    private static final String OPERATOR_INTERFACE = "Paging interface - %s";

    /**
     * Name given to zones created for ad-hoc requests; shortcuts pass the user's shortcut name
     * instead.
     */
    private static final String TEMP_ZONE_NAME = "Selected zones";

    private final AamSiteDao aamSiteDao;

    private final AamZoneDao aamZoneDao;

    private final AamPropDao aamPropDao;

    private final AamPropCategoryDao aamPropCategoryDao;

    private final AamCategoryDao aamCategoryDao;

    private final AamZoneBindDao aamZoneBindDao;

    private final AamWebEndpointDao aamWebEndpointDao;

    private final AamDevSourceDao aamDevSourceDao;

    private final AamPropSourceDao aamPropSourceDao;

    private final AamDevSinkDao aamDevSinkDao;

    private final AamTemporaryDao aamTemporaryDao;

    private final DbItfActiveInstancesDao dbItfActiveInstancesDao;

    private final AamPlaylistDao aamPlaylistDao;

    private final AamPlaylistItemDao aamPlaylistItemDao;

    private final AamLibraryItemDao aamLibraryItemDao;

    private final SinkStatDao aamDevSinkStatDao;

    private final AamGroupDao aamGroupDao;

    /**
     * Not final, so the Lombok constructor does not inject it; init assembles it from the injected
     * DAOs, and nothing may use it before init has run.
     */
    private AudioSessionsDaos audioSessionsDaos;

    private final AamZoneSinkDao aamZoneSinkDao;

    private final AamUserDao aamUserDao;

    private final AamSessionDao aamSessionDao;

    private final AamDevDao aamDevDao;

    private final AamTextSourceDao aamTextSourceDao;

    private final AamMaintenanceDao aamMaintenanceDao;

    private final AamUserBindDao aamUserBindDao;

    @PostConstruct
    public void init() {
        // Bundles the injected DAOs into the helper object that AudioSessionUtil works with; runs
        // once after construction, when all final fields are set.
        audioSessionsDaos = new AudioSessionsDaos(
                aamPlaylistDao, aamDevSourceDao, aamDevSinkDao, aamPlaylistItemDao,
                aamCategoryDao, aamLibraryItemDao, aamZoneDao, aamPropSourceDao,
                aamDevSinkStatDao, aamTextSourceDao, aamSiteDao, aamTemporaryDao,
                aamUserDao, dbItfActiveInstancesDao);
    }

    /**
     * Ad-hoc web source: a temporary zone named TEMP_ZONE_NAME with no existing shortcut zone; the
     * private overload writes srcId and srcName into the same object, which is why the argument
     * itself is returned.
     */
    @Override
    @Transactional
    public OpInterfaceJson createWebSource(OpInterfaceJson opInterfaceJson) {
        createWebSource(opInterfaceJson, TEMP_ZONE_NAME, null, true, null);
        return opInterfaceJson;
    }

    @Override
    @Transactional
    public Integer playServerFile(PlayFileJson playFileJson) {
        // The zone, playlist and source must all exist before PLAY is issued; the returned zone id
        // is the handle later passed to stopPlayServerFile and statusPlayServerFile.
        AamZone aamZone = prepareServerFile(playFileJson, TEMP_ZONE_NAME, null, true, null);
        MaintenanceUtil.runPropSourceSessionCommand(aamZone, NetspkEAamSessionCommand.PLAY, aamMaintenanceDao, aamUserDao);
        return aamZone.getId();
    }

    /**
     * Shared by ad-hoc playback and shortcuts: validates the file list, names the playlist after
     * the first file, creates a zone or rewrites the given shortcut zone, then builds the playlist
     * session on it; it does not start playback itself.
     */
    private AamZone prepareServerFile(PlayFileJson playFileJson, String zoneName,
                                      String description, boolean temporary, AamZone shortcutZone) {
        // fileIds is a JsonNullable whose get() needs a value to be present; an empty list is
        // rejected before any database work.
        Validate.notEmptyList(playFileJson.getFileIds().get(), "fileIds");

        AamSite site = getSite();

        String tmpPlaylistName;
        try {
            // Only the first file names the playlist, for example a first file titled "Evacuation"
            // gives "Paging interface - Evacuation"; without a stored title the name is taken from
            // LibraryUtil.getFileTitle on the path.
            AamLibraryItem aamLibraryItem = audioSessionsDaos.getAamLibraryItemDao().findById(Integer.valueOf(playFileJson.getFileIds().get().getFirst()));
            tmpPlaylistName = String.format(OPERATOR_INTERFACE, aamLibraryItem.getTitle() != null ? aamLibraryItem.getTitle() : LibraryUtil.getFileTitle(aamLibraryItem.getPath()));
        } catch (Exception e) {
            // Any failure in the lookup, such as a non-numeric id from Integer.valueOf or a
            // missing record, is reported as 404 file-not-found carrying the first id.
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(LibraryExceptionCodes.AXIS_AAM_FILE_NOT_FOUND_ID, HttpStatus.NOT_FOUND.value(),
                    new Object[]{playFileJson.getFileIds().get().getFirst()}));
        }

        // An existing shortcut zone is updated with temporary=false, so the in-call zone filtering
        // in addZones is skipped; a new zone takes the caller's temporary flag.
        AamZone tempZone = shortcutZone != null
                ? updateZone(shortcutZone, description, playFileJson.getZoneIds().get(), NetspkEAamZoneSubtype.PAGING_FILE, SourcePriorityGroup.HIGH_OPERATOR_FILE, false)
                : prepareZone(playFileJson.getZoneIds().get(), site, zoneName, description, NetspkEAamZoneSubtype.PAGING_FILE, SourcePriorityGroup.HIGH_OPERATOR_FILE, temporary);

        // Files are played under the API default category from AudioSessionsService, and the
        // temporary flag is passed on to the session setup.
        AudioSessionUtil.playAudioSessionFile(tmpPlaylistName, tempZone, playFileJson, temporary, AudioSessionsService.apiDefaultCategory, audioSessionsDaos);
        return tempZone;
    }

    @Override
    @Transactional
    public Integer stopPlayServerFile(Integer tmpZoneId) {
        // An AtomicInteger is used because the lambda cannot assign a local variable; it starts at
        // 0, so an unknown zone id yields 0 instead of an error.
        AtomicInteger maintenanceId = new AtomicInteger();
        // The third lookup flag is true here and in statusPlayServerFile but false in the shortcut
        // lookups, so ad-hoc zones and shortcuts are looked up with different flags.
        aamZoneDao.findByIdAndType(tmpZoneId, NetspkEAamZoneType.PAGING, true)
                .ifPresent(zone -> maintenanceId.set(MaintenanceUtil.runPropSourceSessionCommand(zone,
                        NetspkEAamSessionCommand.STOP, aamMaintenanceDao, aamUserDao)));
        return maintenanceId.get();
    }

    @Override
    @Transactional
    public void waitAndDelete(int maintenanceId) {
        // Takes the maintenance id returned by the STOP command above and hands it to
        // MaintenanceUtil, which waits and then deletes.
        MaintenanceUtil.waitAndDelete(aamMaintenanceDao, maintenanceId);
    }

    @Override
    public AudioSessionStatus statusPlayServerFile(Integer tmpZoneId) {
        // An unknown or mismatched zone id is answered with 404 session-not-found rather than an
        // empty status.
        Optional<AamZone> zoneOpt = aamZoneDao.findByIdAndType(tmpZoneId, NetspkEAamZoneType.PAGING, true, true);
        if (zoneOpt.isPresent()) {
            return AudioSessionUtil.getAudioSessionStatus(zoneOpt.get(), null, audioSessionsDaos, NetspkEAamSourceCategory.PAGING);
        } else {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    OperateExceptionCodes.AXIS_AAM_SESSION_NOT_FOUND, HttpStatus.NOT_FOUND.value(), new Object[]{tmpZoneId}));
        }
    }

    @Override
    public OpInterfaceWrapJson listWebSources() {
        // Starts from the web endpoints that have prop sources of the WEB type; toJson then takes
        // each endpoint's source and the prop of its first prop source.
        List<AamWebEndpoint> aamWebEndpoints = aamWebEndpointDao.getAamWebEndpointsWithPropSrc(NetspkEAamSourceType.WEB.getCode());

        OpInterfaceWrapJson opInterfaceWrapJson = new OpInterfaceWrapJson();
        List<OpInterfaceJson> opInterfaceJsons = toJson(aamWebEndpoints);
        // The interfaces must be set before addBusy, which iterates them and also creates the busy
        // sets that the session loop below adds to.
        opInterfaceWrapJson.setOpInterfaces(opInterfaceJsons);

        addBusy(opInterfaceWrapJson);

        // Only input, paging and two-way paging sessions, plus sessions on temporary sources,
        // count toward busy zones and sinks; other sessions are ignored.
        aamSessionDao.getAll().stream()
                .filter(aamSession -> List.of(NetspkEAamSourceType.INPUT, NetspkEAamSourceType.PAGING, NetspkEAamSourceType.PAGING_2WAY).contains(aamSession.getAamDevSource().getTypeEnum())
                        || AamTemporaryUtil.isTemporarySource(aamSession.getAamDevSource(), aamTemporaryDao, true))
                .forEach(aamSession -> addBusyFromSession(opInterfaceWrapJson, aamSession));

        // Collected into a set, so a zone with several sessions appears once.
        opInterfaceWrapJson.setActivePagingZones(aamSessionDao.getSessionsWithPagingZones().stream()
                .map(aamSession -> aamSession.getAamProp().getAamZone().getId()).collect(Collectors.toSet()));

        return opInterfaceWrapJson;
    }

    /**
     * Returns nothing; it only confirms that a WEB source with this id exists, otherwise it throws
     * 404.
     */
    @Override
    public void getWebSource(int srcId) {
        aamDevSourceDao.findByIdAndType(srcId, NetspkEAamSourceType.WEB).orElseThrow(() ->
                new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                        SourceExceptionCodes.AXIS_AAM_WEB_SOURCE_NOT_FOUND, HttpStatus.NOT_FOUND.value(), new Object[]{srcId})));

    }

    @Override
    @Transactional
    public void deleteWebSource(int srcId) {
        try {
            // Walks from the source to its first prop-source link and on to the prop; a
            // NoRecordException from any of these lookups becomes a 404 for srcId.
            AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(srcId);
            AamPropSource aamPropSource = aamPropSourceDao.findByDevSource(aamDevSource.getId()).getFirst();
            AamProp aamProp = aamPropDao.loadPropById(aamPropSource.getPropid());
            // When the prop belongs to a zone, that zone is deleted before the source itself.
            if (NetspkEAamPropType.ZONE.getCode() == aamProp.getObjecttype()) {
                AamZone zoneToDelete = aamZoneDao.getAamZone(aamProp.getObjectid());
                aamZoneDao.deleteZone(zoneToDelete.getId());
            }
            aamDevSourceDao.deleteAamDevSource(srcId);
        } catch (NoRecordException ex) {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    SourceExceptionCodes.AXIS_AAM_WEB_SOURCE_NOT_FOUND, HttpStatus.NOT_FOUND.value(), new Object[]{srcId}));
        }
    }

    /**
     * Persists either a play-file setup or a web source as a non-temporary zone, then records
     * ownership in an AamUserBind whose object id is that zone id.
     */
    @Override
    @Transactional
    public ShortcutJson createShortcut(ShortcutJson shortcutJson) {
        // Starts as available; only the web-source branch can turn it off.
        shortcutJson.setAvailable(true);
        Integer id;
        if (shortcutJson.getType().equals(OperatorInterfaceShortcutType.PLAY_FILE)) {
            id = prepareServerFile(shortcutJson.getPlayFile(), shortcutJson.getName(), shortcutJson.getDescription(), false, null).getId();
        } else {
            AamZone tmpZone = createWebSource(shortcutJson.getWebSource(), shortcutJson.getName(), shortcutJson.getDescription(), false, null);
            id = tmpZone.getId();
            // A zone left with no sinks makes the shortcut unavailable; for two-way calls this
            // happens when the monitored device has no sink.
            if (tmpZone.getZoneSinks() == null || tmpZone.getZoneSinks().isEmpty()) {
                shortcutJson.setAvailable(false);
            }
        }

        // With no logged-in user, orElseThrow raises NoSuchElementException.
        AamUser user = OauthPermissionUtil.getLoggedUser(aamUserDao, true).orElseThrow();
        AamUserBind userBind = new AamUserBind();
        // Public only if the caller is an admin and asked for it: a non-admin requesting public
        // gets a private shortcut without an error.
        userBind.setIspublic(OauthPermissionUtil.isLoggedUserAdmin(aamGroupDao, aamUserDao) && shortcutJson.isPublic());
        userBind.setUserid(user.getSecUser().getId());
        userBind.setObjecttype(NetspkEAamUserBindType.SHORTCUT.getCode());
        userBind.setObjectid(id);
        aamUserBindDao.save(userBind);

        shortcutJson.setId(id);
        // Reports the flag that was actually stored, not the one requested.
        shortcutJson.setPublic(userBind.isIspublic());

        return shortcutJson;
    }

    @Override
    public ShortcutJson getShortcut(int id) {
        // The lookup uses the shortcut flags, so ad-hoc zones are not returned as shortcuts.
        Optional<AamZone> shortcutOpt = aamZoneDao.findByIdAndType(id, NetspkEAamZoneType.PAGING, false, true);
        if (shortcutOpt.isPresent()) {
            return prepareShortcutResponse(shortcutOpt.get());
        } else {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(OpIfcShortcutExceptionCodes.AXIS_AAM_SHORTCUT_NOT_FOUND, HttpStatus.NOT_FOUND.value(), new Object[]{id}));
        }
    }

    @Override
    public ShortcutWrapJson listShortcuts() {
        // Fails with NoSuchElementException when no user is logged in.
        AamUser user = OauthPermissionUtil.getLoggedUser(aamUserDao, true).orElseThrow();
        // Own shortcuts are found through the user's SecUser id; shared ones through the public
        // lookup, so each list is built independently.
        List<AamZone> usersShortcuts = aamZoneDao.findAllByTypeAndUser(NetspkEAamZoneType.PAGING, false, user.getSecUser().getId());
        List<AamZone> sharedShortcuts = aamZoneDao.findAllByType(NetspkEAamZoneType.PAGING, true);

        ShortcutWrapJson shortcutWrapJson = new ShortcutWrapJson();
        shortcutWrapJson.setUsersShortcuts(usersShortcuts.stream().map(this::prepareShortcutResponse).toList());
        shortcutWrapJson.setSharedShortcuts(sharedShortcuts.stream().map(this::prepareShortcutResponse).toList());

        return shortcutWrapJson;
    }

    @Override
    @Transactional
    public ShortcutJson updateShortcut(int id, ShortcutJson shortcutJson) {
        // Missing zone gives 404; an existing one can be changed only by an admin, and anyone else
        // gets 403.
        Optional<AamZone> shortcutOpt = aamZoneDao.findByIdAndType(id, NetspkEAamZoneType.PAGING, false, true);
        if (shortcutOpt.isPresent()) {
            if (OauthPermissionUtil.isLoggedUserAdmin(aamGroupDao, aamUserDao)) {
                AamUserBind userBind = shortcutOpt.get().getAamUserBind();
                AamUser user = OauthPermissionUtil.getLoggedUser(aamUserDao, true).orElseThrow();
                // Ownership moves to the admin performing the update, and the public flag is taken
                // from the request.
                userBind.setUserid(user.getSecUser().getId());
                userBind.setIspublic(shortcutJson.isPublic());
                aamUserBindDao.save(userBind);

                AamZone shortcutZone = shortcutOpt.get();
                shortcutZone.setName(shortcutJson.getName());
                aamZoneDao.save(shortcutZone);

                // The old sources on the zone's prop are removed first; the zone row and its id
                // stay, so the shortcut keeps its id while its content is rebuilt.
                if (shortcutZone.getAamProp().getAamPropSource() != null && !shortcutZone.getAamProp().getAamPropSource().isEmpty()) {
                    for (AamPropSource aps : shortcutZone.getAamProp().getAamPropSource()) {
                        AamDevSource aamDevSource = aps.getSource();
                        if (aamDevSource != null) {
                            aamDevSourceDao.deleteAamDevSource(aamDevSource.getId());
                        }
                    }
                }

                // The type may change between play-file and web source, since the old sources were
                // already cleared.
                if (shortcutJson.getType().equals(OperatorInterfaceShortcutType.PLAY_FILE)) {
                    prepareServerFile(shortcutJson.getPlayFile(), shortcutJson.getName(), shortcutJson.getDescription(), false, shortcutZone);
                } else {
                    createWebSource(shortcutJson.getWebSource(), shortcutJson.getName(), shortcutJson.getDescription(), false, shortcutZone);
                }

                // Reads the shortcut back so the response reflects what was stored.
                return getShortcut(id);
            } else {
                throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                        OpIfcShortcutExceptionCodes.AXIS_AAM_SHORTCUT_NO_PERMISSION_TO_CHANGE, HttpStatus.FORBIDDEN.value(), new Object[]{shortcutOpt.get().getId()}));
            }
        } else {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    OpIfcShortcutExceptionCodes.AXIS_AAM_SHORTCUT_NOT_FOUND, HttpStatus.NOT_FOUND.value(), new Object[]{id}));
        }
    }

    @Override
    @Transactional
    public void deleteShortcut(int id) {
        Optional<AamZone> shortcutOpt = aamZoneDao.findByIdAndType(id, NetspkEAamZoneType.PAGING, false, true);
        if (shortcutOpt.isPresent()) {
            // Admins may delete any shortcut; a non-admin only a private one they own. For
            // example, a non-admin deleting their own public shortcut gets 403.
            if (!OauthPermissionUtil.isLoggedUserAdmin(aamGroupDao, aamUserDao)
                    && (shortcutOpt.get().getAamUserBind().isIspublic()
                    || !Objects.equals(shortcutOpt.get().getAamUserBind().getUserid(),
                            OauthPermissionUtil.getLoggedUser(aamUserDao, true).orElseThrow().getSecUser().getId()))) {
                throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                        OpIfcShortcutExceptionCodes.AXIS_AAM_SHORTCUT_NO_PERMISSION_TO_CHANGE, HttpStatus.FORBIDDEN.value(), new Object[]{shortcutOpt.get().getId()}));
            }

            // The user bind is deleted before the zone it refers to.
            aamUserBindDao.delete(shortcutOpt.get().getAamUserBind().getId());
            aamZoneDao.deleteZone(id);
        } else {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    OpIfcShortcutExceptionCodes.AXIS_AAM_SHORTCUT_NOT_FOUND, HttpStatus.NOT_FOUND.value(), new Object[]{id}));
        }

    }

    @Override
    @Transactional
    public void playShortcutFile(Integer id) {
        // Playable only when the zone has exactly one prop source and that source is a PLAYLIST;
        // otherwise, including a missing zone, the answer is 400 invalid-type rather than 404.
        Optional<AamZone> shortcutOpt = aamZoneDao.findByIdAndType(id, NetspkEAamZoneType.PAGING, false);
        if (shortcutOpt.isPresent()
                && shortcutOpt.get().getAamProp().getAamPropSource() != null
                && shortcutOpt.get().getAamProp().getAamPropSource().size() == 1
                && shortcutOpt.get().getAamProp().getAamPropSource().getFirst().getSource().getTypeEnum().equals(NetspkEAamSourceType.PLAYLIST)) {
            MaintenanceUtil.runPropSourceSessionCommand(shortcutOpt.get(), NetspkEAamSessionCommand.PLAY, aamMaintenanceDao, aamUserDao);
        } else {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    OpIfcShortcutExceptionCodes.AXIS_AAM_SHORTCUT_INVALID_TYPE, HttpStatus.BAD_REQUEST.value(), new Object[]{id, OperatorInterfaceShortcutType.PLAY_FILE}));
        }
    }

    /**
     * Rebuilds the request shape from stored rows: the type follows from the zone's single source,
     * with a bare play-file fallback.
     */
    private ShortcutJson prepareShortcutResponse(AamZone aamZone) {
        ShortcutJson shortcutJson = new ShortcutJson();
        shortcutJson.setId(aamZone.getId());
        shortcutJson.setName(aamZone.getName());
        shortcutJson.setDescription(aamZone.getDescription());
        shortcutJson.setAvailable(true);

        AamDevSource aamDevSource = null;
        // No source or more than one leaves aamDevSource null, which selects the fallback branch
        // below.
        if (aamZone.getAamProp().getAamPropSource() != null && aamZone.getAamProp().getAamPropSource().size() == 1) {
            aamDevSource = aamZone.getAamProp().getAamPropSource().getFirst().getSource();
        }

        if (aamDevSource != null) {
            AamProp aamProp = aamZone.getAamProp();
            if (aamDevSource.getTypeEnum().equals(NetspkEAamSourceType.PLAYLIST)) {
                shortcutJson.setType(OperatorInterfaceShortcutType.PLAY_FILE);
                PlayFileJson playFileJson = new PlayFileJson();
                // Target zones are the child ids of the zone's binds, the same ids addZones
                // stored.
                playFileJson.setZoneIds(JsonNullable.of(aamZone.getZoneBinds().stream().map(AamZoneBindBase::getChildid).toList()));
                playFileJson.setVisualProfileEnabled(aamDevSource.getTextEnabledEnum());
                playFileJson.setVisualProfileId(aamDevSource.getTextprofileid());
                playFileJson.setCustomText(aamDevSource.getAamTextSource() != null ? aamDevSource.getAamTextSource().getSentence() : null);

                if (aamDevSource.getAamPlaylist() != null) {
                    // File ids are sent back as strings, mirroring the input format that
                    // prepareServerFile parses with Integer.valueOf.
                    playFileJson.setFileIds(JsonNullable.of(
                            aamDevSource.getAamPlaylist().getItems().stream().map(aamPlaylistItem -> aamPlaylistItem.getFileid().toString()).toList()));

                    playFileJson.setFiles(aamDevSource.getAamPlaylist().getItems().stream().map(aamPlaylistItem ->
                            toFileJson(aamPlaylistItem.getAamLibraryItem())).toList());
                    playFileJson.setRepeat(JsonNullable.of(aamDevSource.getAamPlaylist().getRepeatcount()));
                }

                shortcutJson.setPlayFile(playFileJson);
            } else {
                // Any single non-playlist source is reported as a web source; the zone subtype
                // decides between two-way and one-way.
                shortcutJson.setType(aamZone.getSubTypeEnum().equals(NetspkEAamZoneSubtype.PAGING_TWOWAY) ? OperatorInterfaceShortcutType.TWO_WAY : OperatorInterfaceShortcutType.ONE_WAY);
                shortcutJson.setWebSource(toJson(aamDevSource, aamProp));
                shortcutJson.getWebSource().setType(aamZone.getSubTypeEnum().equals(NetspkEAamZoneSubtype.PAGING_TWOWAY) ? OpInterfaceTypesEnum.TWOWAY : OpInterfaceTypesEnum.ONEWAY);
            }
        } else {
            // Only the bound zones are reported when the source cannot be resolved.
            shortcutJson.setType(OperatorInterfaceShortcutType.PLAY_FILE);
            PlayFileJson playFileJson = new PlayFileJson();
            playFileJson.setZoneIds(JsonNullable.of(aamZone.getZoneBinds().stream().map(AamZoneBindBase::getChildid).toList()));
            shortcutJson.setPlayFile(playFileJson);
        }

        if (aamZone.getAamUserBind() != null) {
            shortcutJson.setPublic(aamZone.getAamUserBind().isIspublic());
        }

        // No sinks on the zone marks the shortcut unavailable, the same rule createShortcut
        // applies.
        if (aamZone.getZoneSinks() == null || aamZone.getZoneSinks().isEmpty()) {
            shortcutJson.setAvailable(false);
        }

        return shortcutJson;
    }

    /**
     * The title is always taken from the path here, unlike the playlist name, which prefers the
     * stored title.
     */
    private static FileJson toFileJson(AamLibraryItem aamLibraryItem) {
        FileJson result = new FileJson();
        result.setId(aamLibraryItem.getId().toString());
        result.setPath(aamLibraryItem.getPath());
        result.setTitle(LibraryUtil.getFileTitle(aamLibraryItem.getPath()));
        result.setStatus(AamResultStatusUtil.getResultStatus(aamLibraryItem.getResult_type(), aamLibraryItem.getResult_id()));
        return result;
    }

    /**
     * Core web-source builder: normalises the request by type, prepares the zone, then saves
     * endpoint, source, priority link, call sink and temporary record in that order, since each
     * step needs the id saved by an earlier one.
     */
    private AamZone createWebSource(OpInterfaceJson opInterfaceJson, String zoneName, String description, boolean temporary, AamZone shortcutZone) {
        // A two-way call needs a monitored source and targets that device's sink instead of zones,
        // so zoneIds is cleared; one-way drops devSourceId, which toJson later uses to tell the
        // types apart.
        if (opInterfaceJson.getType().equals(OpInterfaceTypesEnum.TWOWAY)) {
            Validate.notNull(opInterfaceJson.getDevSourceId(), "devSourceId");
            opInterfaceJson.setZoneIds(List.of());
        } else {
            opInterfaceJson.setDevSourceId(null);
        }

        AamSite site = getSite();

        // TWOWAY maps to the PAGING_TWOWAY subtype and the HIGH_OPERATOR_CALL group; everything
        // else maps to PAGING_ONEWAY and HIGH_OPERATOR_SPEAK.
        NetspkEAamZoneSubtype zoneSubtype = opInterfaceJson.getType().equals(OpInterfaceTypesEnum.TWOWAY) ? NetspkEAamZoneSubtype.PAGING_TWOWAY : NetspkEAamZoneSubtype.PAGING_ONEWAY;
        SourcePriorityGroup priorityGroup = opInterfaceJson.getType().equals(OpInterfaceTypesEnum.TWOWAY) ? SourcePriorityGroup.HIGH_OPERATOR_CALL : SourcePriorityGroup.HIGH_OPERATOR_SPEAK;
        AamZone tempZone = shortcutZone != null
                ? updateZone(shortcutZone, description, opInterfaceJson.getZoneIds(), zoneSubtype, priorityGroup, false)
                : prepareZone(opInterfaceJson.getZoneIds(), site, zoneName, description, zoneSubtype, priorityGroup, temporary);

        // The endpoint is saved first because its generated id becomes the source's propid.
        AamWebEndpoint aamWebEndpoint = new AamWebEndpoint();
        aamWebEndpoint.setAudiopropCodec(MediaEAudioCoding.OPUS.getCode());
        aamWebEndpoint.setHolduptime(opInterfaceJson.getHoldup());
        aamWebEndpointDao.save(aamWebEndpoint);

        AamDevSource devSource = new AamDevSource();
        devSource.setTypeEnum(NetspkEAamSourceType.WEB);
        devSource.setName(String.format(OPERATOR_INTERFACE, opInterfaceJson.getType().equals(OpInterfaceTypesEnum.TWOWAY) ? "Call" : "Speak"));
        devSource.setPropid(aamWebEndpoint.getId());
        // Web sources always go into the PAGING category, the same category the priority search
        // below uses.
        devSource.setCategoryid(aamCategoryDao.getByType(NetspkEAamSourceCategory.PAGING.getCode()).getId());

        AamDevSink aamDevSink = null;
        if (opInterfaceJson.getType().equals(OpInterfaceTypesEnum.TWOWAY)) {
            // devSourceId names the source whose device also supplies the sink the call will use.
            Optional<AamDevSource> aamDevSourceOptional = aamDevSourceDao.findById(opInterfaceJson.getDevSourceId());
            if (!aamDevSourceOptional.isPresent()) {
                throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                        OperateExceptionCodes.AXIS_AAM_SOURCE_FOR_DEVICE_NOT_FOUND,
                        HttpStatus.UNPROCESSABLE_ENTITY.value(),
                        new Object[]{}));
			}
            devSource.setMonitorid(aamDevSourceOptional.get().getId());

            aamDevSink = aamDevSinkDao.getByDevId(aamDevSourceOptional.get().getDevid());
            // Only ad-hoc calls are refused when that sink already carries an open session;
            // shortcut setups skip the check.
            if (aamDevSink != null && temporary) {
                checkSinkInCall(aamDevSink.getId());
            }
        }

        // Visual profile fields are set before the first save, so they are stored together with
        // the source.
        prepareVisualProfile(opInterfaceJson, devSource);

        aamDevSourceDao.saveAamDevSource(devSource);

        // Take the next priority below the lowest one in the group; if none is left, renumber and try once more
        Integer priority = null;
        // At most two passes: if prevPriority finds no free value below the lowest in the group,
        // the group is renumbered and searched again; if the second pass also finds none, priority
        // stays null when saved.
        for (int i = 0; i < 2; i++) {
            priority = aamPropSourceDao.findLowestPriorityByCategoryAndPriorityGroup(NetspkEAamSourceCategory.PAGING, priorityGroup);
            priority = SourcePriorityGroup.prevPriority(priorityGroup, priority).orElse(null);
            if (priority != null) {
				break;
			}
            aamPropSourceDao.renumberPriorities(NetspkEAamSourceCategory.PAGING.getCode(), priorityGroup);
        }

        AamPropSource propSource = new AamPropSource();
        // Links the zone's prop to the new source at the chosen priority.
        propSource.setPropid(tempZone.getAamProp().getId());
        propSource.setSourceid(devSource.getId());
        propSource.setPriority(priority);
        aamPropSourceDao.saveAamPropSource(propSource);

        if (opInterfaceJson.getType().equals(OpInterfaceTypesEnum.TWOWAY)) {
            // When a shortcut is rewritten, its old zone sinks are cleared so that a changed
            // device does not leave the previous sink attached.
            if (shortcutZone != null) {
                aamZoneSinkDao.deleteByZone(tempZone.getId());
            }

            if (aamDevSink != null) {
                AamZoneSink aamZoneSink = new AamZoneSink();
                aamZoneSink.setZoneid(tempZone.getId());
                aamZoneSink.setSinkid(aamDevSink.getId());
                aamZoneSinkDao.save(aamZoneSink);

                // Set in memory as well, so createShortcut's availability check sees the sink
                // without reloading.
                tempZone.setZoneSinks(List.of(aamZoneSink));
            }
        }

        // An ad-hoc source is registered as DEV_SOURCE and a shortcut's source as DEV_SOURCE_REF.
        AamTemporaryUtil.createAamTemporary(temporary ? NetspkEAamTemporaryType.DEV_SOURCE : NetspkEAamTemporaryType.DEV_SOURCE_REF,
                devSource.getId(), aamSiteDao, aamTemporaryDao, aamUserDao, dbItfActiveInstancesDao);

        // Writes the new source id and name back into the caller's object; the public
        // createWebSource returns them this way.
        opInterfaceJson.setSrcId(devSource.getId());
        opInterfaceJson.setSrcName(devSource.getName());

        return tempZone;
    }

    private void prepareVisualProfile(OpInterfaceJson opInterfaceJson, AamDevSource devSource) {
        // A missing flag is stored as DEFAULT rather than left empty.
        devSource.setTextenable(opInterfaceJson.getVisualProfileEnabled() != null
                ? opInterfaceJson.getVisualProfileEnabled().getCode() : NetspkEAamDefaultBool.DEFAULT.getCode());
        devSource.setTextprofileid(opInterfaceJson.getVisualProfileId());

        // A null customText creates no text source; an empty string creates one with a null
        // sentence. For example, "" stores a SENTENCE text source with no text, while "Fire drill"
        // stores that sentence.
        if (opInterfaceJson.getCustomText() != null) {
            AamTextSource aamTextSource = new AamTextSource();
            aamTextSource.setTypeEnum(NetspkEAamTextSourceType.SENTENCE);
            aamTextSource.setSentence(opInterfaceJson.getCustomText().isEmpty() ? null : opInterfaceJson.getCustomText());
            aamTextSourceDao.save(aamTextSource);

            devSource.setTextsourceid(aamTextSource.getId());
        }
    }

    /**
     * Always uses the first site returned; no sites is reported as 500 site-not-found.
     */
    private AamSite getSite() {
        List<AamSite> sites = aamSiteDao.getAamSites();
        if (sites != null && !sites.isEmpty()) {
            return sites.getFirst();
		}
        throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                OperateExceptionCodes.AXIS_AAM_SITE_NOT_FOUND,
                HttpStatus.INTERNAL_SERVER_ERROR.value(),
                new Object[]{}));
    }

    /**
     * The zone is saved first to get an id, then its prop is created, and then updateZone stores
     * the binds; only temporary zones are registered in the temporary records.
     */
    private AamZone prepareZone(List<Integer> zoneIds, AamSite site, String name, String description, NetspkEAamZoneSubtype subType, SourcePriorityGroup priority, boolean temporary) {
        // Zone ids are checked for null only; an empty list is allowed and leaves the zone without
        // binds.
        Validate.notNull(zoneIds, "zoneIds");

        AamZone tempZone = new AamZone();
        tempZone.setSiteid(site.getId());
        tempZone.setName(name);
        tempZone.setTypeEnum(NetspkEAamZoneType.PAGING);
        tempZone.setSubTypeEnum(subType);
        tempZone.setDescription(description);
        // The zone's API priority is the id of the chosen priority group.
        tempZone.setApipriority(priority.getId());
        aamZoneDao.save(tempZone);

        PropCategoryUtil.createAndSaveProp(tempZone, aamPropDao, aamPropCategoryDao, aamCategoryDao);
        updateZone(tempZone, description, zoneIds, subType, priority, temporary);

        if (temporary) {
            AamTemporaryUtil.createAamTemporary(NetspkEAamTemporaryType.ZONE, tempZone.getId(), aamSiteDao, aamTemporaryDao, aamUserDao, dbItfActiveInstancesDao);
        }

        return tempZone;
    }

    /**
     * Rewrites subtype, description and priority, then replaces all binds; used both by new zones
     * and by shortcut updates.
     */
    private AamZone updateZone(AamZone aamZone, String description, List<Integer> zoneIds, NetspkEAamZoneSubtype subType, SourcePriorityGroup priority, boolean temporary) {
        if (!aamZone.getSubTypeEnum().equals(subType)) {
            aamZone.setSubTypeEnum(subType);
        }

        aamZone.setDescription(description);
        aamZone.setApipriority(priority.getId());
        aamZoneDao.save(aamZone);

        // Binds are replaced wholesale, so ids missing from the new list are unbound; an empty
        // list, always the case for two-way calls, leaves no binds.
        aamZoneBindDao.deleteByZoneId(aamZone.getId());
        if (!zoneIds.isEmpty()) {
            // The HashSet drops duplicates, so [3, 3, 5] gives two binds, and it is mutable, as
            // removeZoneIfInCall needs.
            addZones(aamZone.getId(), new HashSet<>(zoneIds), temporary);
        }

        return aamZone;
    }

    private void addZones(int tempZoneId, HashSet<Integer> physZoneIds, boolean temporary) {
        // Only temporary setups skip zones already in use; shortcuts bind every requested zone.
        if (temporary) {
            removeZoneIfInCall(physZoneIds);
        }

        for (int zoneId : physZoneIds) {
            AamZoneBind zoneBind = new AamZoneBind();
            zoneBind.setZoneid(tempZoneId);
            zoneBind.setChildid(zoneId);
            aamZoneBindDao.save(zoneBind);
        }
    }

    private void removeZoneIfInCall(HashSet<Integer> zoneIds) {
        // Any child id in the binds the DAO returns for these zones and the WEB type is dropped
        // from the caller's set. For example, a request for {3, 5} where 5 comes back gives a bind
        // only for 3.
        List<AamZoneBind> zoneBinds = aamZoneBindDao.listBindsWithPropSources(zoneIds.stream().toList(), NetspkEAamSourceType.WEB.getCode());

        if (zoneBinds != null && !zoneBinds.isEmpty()) {
            List<Integer> affectedZones = zoneBinds.stream().map(AamZoneBindBase::getChildid).toList();
            zoneIds.removeAll(affectedZones);
        }
    }

    private void checkSinkInCall(Integer sinkId) {
        // Any source on the sink's prop with an open session makes the call fail with 422
        // sink-in-call.
        Optional<AamDevSink> aamDevSinkOpt = aamDevSinkDao.getAamDevSinkWithSource(sinkId);
        if (aamDevSinkOpt.isPresent() && aamDevSinkOpt.get().getAamProp().getAamPropSource() != null) {
            for (AamPropSource aps : aamDevSinkOpt.get().getAamProp().getAamPropSource()) {
                if (hasSession(aps.getSource())) {
                    throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                            ZoneExceptionCodes.AXIS_AAM_SINK_IN_CALL, HttpStatus.UNPROCESSABLE_ENTITY.value(), new Object[]{sinkId}));
                }
            }
        }
    }

    private List<OpInterfaceJson> toJson(List<AamWebEndpoint> aamWebEndpoints) {
        // Each endpoint is expected to have at least one prop source; the first one's prop is
        // used.
        return aamWebEndpoints.stream()
                .map(aamWebEndpoint -> toJson(aamWebEndpoint.getAamDevSource(), aamWebEndpoint.getAamDevSource().getAamPropSources().getFirst().getAamProp()))
                .toList();
    }

    private OpInterfaceJson toJson(AamDevSource aamDevSource, AamProp aamProp) {
        OpInterfaceJson opInterfaceJson = new OpInterfaceJson();
        opInterfaceJson.setSrcId(aamDevSource.getId());
        opInterfaceJson.setSrcName(aamDevSource.getName());
        opInterfaceJson.setVisualProfileEnabled(aamDevSource.getTextEnabledEnum());
        opInterfaceJson.setVisualProfileId(aamDevSource.getTextprofileid());
        opInterfaceJson.setCustomText(TextSourceUtil.getCustomText(aamDevSource.getAamTextSource()));

        // A monitor id marks a two-way call; otherwise a prop on a zone marks one-way, with the
        // zones read from its binds. If neither applies, the type stays unset.
        if (aamDevSource.getMonitorid() != null) {
            opInterfaceJson.setDevSourceId(aamDevSource.getMonitorid());
            opInterfaceJson.setType(OpInterfaceTypesEnum.TWOWAY);
        } else if (aamProp.getObjectTypeEnum().equals(NetspkEAamPropType.ZONE)) {
            List<Integer> physZoneIds = aamZoneBindDao.listByZoneId(aamProp.getObjectid()).stream().map(AamZoneBindBase::getChildid).toList();
            opInterfaceJson.setZoneIds(physZoneIds);
            opInterfaceJson.setType(OpInterfaceTypesEnum.ONEWAY);
        }

        return opInterfaceJson;
    }

    /**
     * Creates fresh busy sets, then adds what each configured web source targets. This must run
     * before addBusyFromSession, which adds to these sets.
     */
    private void addBusy(OpInterfaceWrapJson opInterfaceWrapJson) {
		opInterfaceWrapJson.setBusyZones(new HashSet<>());
        opInterfaceWrapJson.setBusySinks(new HashSet<>());

        opInterfaceWrapJson.getOpInterfaces().forEach(webSource -> {
            List<AamZoneSink> zoneSinks	= new ArrayList<>();

            if (webSource.getType().equals(OpInterfaceTypesEnum.ONEWAY)) {
				// One-way sources mark their bound zones busy and also collect the sinks of each
				// zone.
				opInterfaceWrapJson.getBusyZones().addAll(webSource.getZoneIds());
				for (Integer zoneId : webSource.getZoneIds()) {
					zoneSinks.addAll(aamZoneSinkDao.listByZoneId(zoneId));
				}
            } else {
                // Two-way sources resolve the monitored source's device sink and collect every
                // zone-sink row that uses it.
                AamDevSource inputSource = aamDevSourceDao.getAamDevSource(webSource.getDevSourceId());
                AamDevSink sink = aamDevSinkDao.getByDevId(inputSource.getDevid());
                if (sink != null) {
                    zoneSinks = aamZoneSinkDao.listBySinkId(sink.getId());
                }
            }

            // Each collected zone-sink row marks both its zone and its sink busy.
            zoneSinks.forEach(zs -> {
                opInterfaceWrapJson.getBusyZones().add(zs.getZoneid());
                opInterfaceWrapJson.getBusySinks().add(zs.getSinkid());
            });
        });
    }

    /**
     * The branch depends on the session's source type: input, paging (one or two-way) or any other
     * source that passed the filter in listWebSources.
     */
    private void addBusyFromSession(OpInterfaceWrapJson opInterfaceWrapJson, AamSession aamSession) {
        if (aamSession.getAamDevSource().getTypeEnum().equals(NetspkEAamSourceType.INPUT)) {
			// For an input source, the device's first sink is marked busy.
			Integer sinkId = aamDevDao.getDeviceAndSinks(aamSession.getAamDevSource().getDevid()).getDevSinks().getFirst().getId();
			opInterfaceWrapJson.getBusySinks().add(sinkId);
        } else if (List.of(NetspkEAamSourceType.PAGING, NetspkEAamSourceType.PAGING_2WAY).contains(aamSession.getAamDevSource().getTypeEnum())) {
            // Each inner list pairs a zone with a sink: the first element is counted as a busy
            // zone and the last as a busy sink.
            List<List<Integer>> zonesSinks = aamSessionDao.getSessionsZonesSinks(aamSession.getSourceid(), aamSession.getAamDevSource().getTypeEnum());
            opInterfaceWrapJson.getBusyZones().addAll(zonesSinks.stream().map(List::getFirst).toList());
            opInterfaceWrapJson.getBusySinks().addAll(zonesSinks.stream().map(List::getLast).toList());
        } else {
            // For other sources, every zone of the session is expanded through its binds into
            // child zones and their sinks.
            List<Integer> zoneIds = aamSessionDao.getSessionsZones(aamSession.getPropid(), aamSession.getSourceid());
            for (Integer zoneId : zoneIds) {
                aamZoneBindDao.listByZoneId(zoneId).forEach(aZb -> {
                    // A child zone already marked busy is skipped, so its sinks are not looked up
                    // again.
                    if (!opInterfaceWrapJson.getBusyZones().contains(aZb.getChildid())) {
                        opInterfaceWrapJson.getBusyZones().add(aZb.getChildid());
                        aamZoneDao.getAamZoneWithChildren(aZb.getChildid())
                                .getZoneSinks().forEach(zs -> opInterfaceWrapJson.getBusySinks().add(zs.getSinkid()));
                    }
                });
            }
        }
    }

    /**
     * Checks all sessions for an OPEN one on this source, matching by source id.
     */
    private boolean hasSession(AamDevSource aamDevSource) {
        return aamSessionDao.getAll().stream().anyMatch(aamSession ->
                aamSession.getAamDevSource().getId() .equals(aamDevSource.getId())
                        && aamSession.getStatusEnum().equals(NetspkEAamSourceStatus.OPEN));
    }
}
