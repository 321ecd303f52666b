/*
 * Static helpers behind the audio-session API; every method works through DAOs passed in as
 * arguments. A session is a WEB_AUDIO_SESSION zone, and its kind is read off the sources linked to
 * the zone's prop: an RTP stream, a paging source with a call-control user, a two-way web source,
 * or otherwise HTTP. Playing files first removes the zone's earlier playlist, then links either a
 * saved playlist or a newly built playlist source, at a priority chosen by calculatePrioAndSave.
 * Status combines sink statistics with source and category priorities to report playback and which
 * devices are free.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.dortedex.aam.admin.api.json.ApiPriorityGroup;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.db.model.sub.AamPlaylist;
import com.dortedex.aam.admin.db.model.sub.AamPlaylistItem;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamRtpSource;
import com.dortedex.aam.admin.db.model.sub.AamTextSource;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.enums.AamFsResultStatus;
import com.dortedex.aam.admin.error.LibraryExceptionCodes;
import com.dortedex.aam.admin.error.OperateExceptionCodes;
import com.dortedex.aam.admin.operationalapi.audiofiles.AudioFiles;
import com.dortedex.aam.admin.operationalapi.targets.TargetType;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamRtpSourceDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.SinkStatDaoImpl;
import com.dortedex.aam.admin.util.AamResultStatusUtil;
import com.dortedex.aam.admin.util.AamTemporaryUtil;
import com.dortedex.aam.admin.util.visualprofile.TextSourceUtil;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.error.Validate;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTemporaryType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.http.HttpStatus;

/**
 * What an audio session is made of (its zone's prop sources), and playing, stopping and the status
 * of the audio files played in it. The engine plays every source linked to a session zone's prop.
 */
public class AudioSessionUtil {

    /** Name of the playlist source that plays library files in an API audio session. */
    static final String PLAYLIST_SOURCE_NAME = "API audio files";

    /**
     * The Z letter prints the offset without a colon, e.g. +0100.
     */
    private static final DateTimeFormatter STARTED_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ssZ");

    private AudioSessionUtil() {
        // Throwing ensures that no instance exists, even when the constructor is reached by
        // reflection.
        throw new IllegalStateException("Utility class");
    }

    /**
     * The WEB_AUDIO_SESSION zone of the id (with its prop, sources, binds and sinks); 404 for an
     * unknown or non-numeric id.
     */
    public static AamZone getSession(String audioSessionId, AamZoneDao aamZoneDao) {
        AamZone zone = null;
        try {
            // A non-numeric id leaves zone null, so "abc" and an unknown "999" get the same 404 as
            // any missing session.
            zone = aamZoneDao.getAamZoneWithChildren(Integer.parseInt(audioSessionId));
        } catch (NumberFormatException e) {
            // reported as not found below
        }
        // A zone of another type is reported as not found rather than as the wrong kind.
        if (zone == null || zone.getTypeEnum() != NetspkEAamZoneType.WEB_AUDIO_SESSION) {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    OperateExceptionCodes.AXIS_AAM_SESSION_NOT_FOUND, HttpStatus.NOT_FOUND.value(), audioSessionId));
        }
        return zone;
    }

    public static boolean isRTPSession(AamPropSourceDao aamPropSourceDao, AamRtpSourceDao aamRtpSourceDao, AamZone zone) {
        // Runs the full RTP lookup only to test it, so it costs the same queries as
        // getRTPSessionSource.
        return getRTPSessionSource(aamPropSourceDao, aamRtpSourceDao, zone) != null;
    }

    /**
     * The RTP stream (with its payload types) of the zone's RTP source, or null.
     */
    public static AamRtpSource getRTPSessionSource(AamPropSourceDao aamPropSourceDao, AamRtpSourceDao aamRtpSourceDao, AamZone zone) {
        // Only RTP sources with a propid are followed, since the propid is the id of the RTP
        // stream. A propid without a stream row is skipped by flatMap instead of failing, and the
        // first stream found wins when there are several.
        return aamPropSourceDao.findByZone(zone.getId()).stream()
                .map(AamPropSource::getSource)
                .filter(source -> source != null && source.getTypeEnum() == NetspkEAamSourceType.RTP && source.getPropid() != null)
                .map(source -> aamRtpSourceDao.findById(source.getPropid()))
                .flatMap(Optional::stream)
                .findFirst()
                .orElse(null);
    }

    /**
     * True when the zone has a paging source answering an extension (a call-control user).
     */
    public static boolean isSIPSession(AamPropSourceDao aamPropSourceDao, AamZone zone) {
        // Uses the same test as sessionType, so this agrees with the "SIP" type reported in the
        // status.
        return aamPropSourceDao.findByZone(zone.getId()).stream().anyMatch(propSource -> isSipSource(propSource.getSource()));
    }

    /**
     * True when the zone has a web source that monitors a device input (a duplex device).
     */
    public static boolean isTwoWaySession(AamPropDao aamPropDao, AamPropSourceDao aamPropSourceDao, AamDevSourceDao aamDevSourceDao, AamZone zone) {
        // Goes from the zone to its ZONE prop, then through the prop's links to each source by id.
        // A zone without a prop counts as not two-way, and a link to a missing source is skipped.
        return aamPropDao.findByObjectIdAndObjectType(zone.getId(), NetspkEAamPropType.ZONE.getCode())
                .map(prop -> aamPropSourceDao.findByPropId(prop.getId()).stream()
                        .map(propSource -> aamDevSourceDao.findById(propSource.getSourceid()))
                        .flatMap(Optional::stream)
                        .anyMatch(AudioSessionUtil::isTwoWaySource))
                .orElse(false);
    }

    /**
     * Links the source to the zone's prop at the next free priority below the lowest one of the
     * zone's priority group in the category; when the group is full its priorities are renumbered
     * once.
     */
    public static void calculatePrioAndSave(AamZone zone, AamDevSource devSource, AamPropSourceDao aamPropSourceDao,
                                            NetspkEAamSourceCategory category) {
        // The zone's stored API priority picks the group that the link competes in.
        SourcePriorityGroup priorityGroup = SourcePriorityGroup.getById(zone.getApipriority());
        Integer priority = null;
        // Tries at most twice. The first pass takes the slot below the group's lowest priority. If
        // prevPriority finds none, renumberPriorities compacts the group and the second pass tries
        // again. If the group is still full, priority stays null and the link is saved with no
        // priority.
        for (int i = 0; i < 2 && priority == null; i++) {
            if (i > 0) {
                aamPropSourceDao.renumberPriorities(category.getCode(), priorityGroup);
            }
            Integer lowest = aamPropSourceDao.findLowestPriorityByCategoryAndPriorityGroup(category, priorityGroup);
            priority = SourcePriorityGroup.prevPriority(priorityGroup, lowest).orElse(null);
        }

        AamPropSource propSource = new AamPropSource();
        // Requires the zone's prop to be loaded (getSession loads it with the zone's children); a
        // zone with no prop fails here with a NullPointerException.
        propSource.setPropid(zone.getAamProp().getId());
        propSource.setSourceid(devSource.getId());
        propSource.setPriority(priority);
        aamPropSourceDao.saveAamPropSource(propSource);
    }

    public static void playAudioSessionFile(AamZone zone, AudioSessionPlayFile files, boolean temporary,
                                            NetspkEAamSourceCategory category, AudioSessionsDaos daos) {
        // Uses the default playlist source name, so every API session's playlist carries the same
        // name.
        playAudioSessionFile(PLAYLIST_SOURCE_NAME, zone, files, temporary, category, daos);
    }

    /**
     * Replaces what the zone plays from files with the given library files (a new temporary
     * playlist source named playlistName, in the category) or with one saved playlist ("plst_id").
     * The playlist source of a temporary zone is temporary (DEV_SOURCE), else a reference
     * (DEV_SOURCE_REF).
     */
    public static void playAudioSessionFile(String playlistName, AamZone zone, AudioSessionPlayFile files, boolean temporary,
                                            NetspkEAamSourceCategory category, AudioSessionsDaos daos) {
        // A null request, a null wrapper and an absent value all reach notEmptyList as null.
        List<String> fileIds = files == null || files.getFileIds() == null || !files.getFileIds().isPresent()
                ? null : files.getFileIds().get();
        Validate.notEmptyList(fileIds, "fileIds");

        AamDevSource source;
        // A playlist id must be the only entry: a list with one entry is accepted, and a list with
        // two entries is rejected before anything is removed.
        if (files.containsPlaylistId()) {
            if (fileIds.size() != 1) {
                throw AxisErrorException.reportInvalidValue("fileIds", "A playlist must be the only entry.");
            }
            // The saved playlist is resolved before the zone's old playlist is removed, so an
            // unknown id leaves the zone playing what it had.
            source = findSavedPlaylist(fileIds.getFirst(), daos);
            removePlayListFromZone(zone, true, daos);
        } else {
            // Every file is checked before anything changes.
            List<AamLibraryItem> libraryItems = fileIds.stream().map(fileId -> findFile(fileId, daos)).toList();
            removePlayListFromZone(zone, true, daos);
            // Each call builds a new playlist source. The previous temporary one was deleted just
            // above, so these sources do not pile up on the zone.
            source = createPlaylistSource(playlistName, libraryItems, files, temporary, category, daos);
        }
        // Both branches link the chosen source in the same category, so a saved playlist is linked
        // by reference, not copied.
        calculatePrioAndSave(zone, source, daos.getAamPropSourceDao(), category);
    }

    /**
     * Stops the files played in the zone: unlinks its playlist sources and deletes the temporary
     * ones with their playlist and text source; saved playlists stay. Unless onlyPlaylists, the
     * zone's other temporary sources (the web source of an HTTP or WS session) go too.
     */
    public static void removePlayListFromZone(AamZone zone, boolean onlyPlaylists, AudioSessionsDaos daos) {
        for (AamPropSource propSource : daos.getAamPropSourceDao().findByZone(zone.getId())) {
            AamDevSource source = propSource.getSource();
            // Links without a source are skipped, and with onlyPlaylists every non-playlist source
            // stays linked.
            if (source == null || (onlyPlaylists && source.getTypeEnum() != NetspkEAamSourceType.PLAYLIST)) {
                continue;
            }
            // A source counts as temporary when a temporary record of the dev-source types points
            // at its id.
            boolean temporary = daos.getAamTemporaryDao()
                    .findByObjectIdAndTypes(source.getId(), AamTemporaryUtil.DEV_SOURCE_TYPES).isPresent();
            // A non-temporary source only loses its link, and only when it is a playlist: a saved
            // playlist is unlinked but kept, while a non-temporary web source stays linked even
            // when onlyPlaylists is false.
            if (!temporary) {
                if (source.getTypeEnum() == NetspkEAamSourceType.PLAYLIST) {
                    daos.getAamPropSourceDao().delete(propSource.getId());
                }
                continue;
            }
            // The temporary source is deleted first, then the playlist its propid names and then
            // its text source.
            daos.getAamDevSourceDao().deleteAamDevSource(source.getId());
            // The propid names a playlist only for PLAYLIST sources; for an RTP source it names
            // the stream, hence the type check.
            if (source.getTypeEnum() == NetspkEAamSourceType.PLAYLIST && source.getPropid() != null) {
                daos.getAamPlaylistDao().delete(source.getPropid());
            }
            if (source.getTextsourceid() != null) {
                daos.getAamTextSourceDao().delete(source.getTextsourceid());
            }
        }
    }

    /**
     * Status of the session of the id, with its priority and type.
     */
    public static AudioSessionStatus getAudioSessionStatus(String audioSessionId, AudioSessionsDaos daos) {
        AamZone zone = getSession(audioSessionId, daos.getAamZoneDao());
        // Priorities are judged in the API default category. The prio is the zone's priority group
        // mapped to its API name, and the type comes from the same source tests that the
        // is-session methods use.
        AudioSessionStatus status = getAudioSessionStatus(zone, new AudioSessionStatus(), daos, AudioSessionsService.apiDefaultCategory);
        status.setPrio(ApiPriorityGroup.convertToApiPriority(zone.getApipriority()).name());
        status.setType(sessionType(daos.getAamPropSourceDao().findByZone(zone.getId())));
        return status;
    }

    /**
     * Fills id, playback state and device availability of the zone into status (a new one when
     * null). The zone plays when one of its sinks plays the zone's prop; a sink is available
     * unless it plays something else of a higher priority than the zone's sources in the category.
     */
    public static AudioSessionStatus getAudioSessionStatus(AamZone zone, AudioSessionStatus status, AudioSessionsDaos daos,
                                                           NetspkEAamSourceCategory category) {
        // A null status gets a new object, so callers may pass one to fill or use the return
        // value.
        AudioSessionStatus result = status != null ? status : new AudioSessionStatus();
        result.setId(zone.getId().toString());

        List<AamPropSource> zoneSources = daos.getAamPropSourceDao().findByZone(zone.getId());
        // A missing category or category priority counts as 0.
        int categoryPriority = categoryPriority(daos.getAamCategoryDao().getByType(category.getCode()));
        // The session priority is the highest link priority plus the category priority: links 10
        // and 20 in a category of 100 give 120. Without any priority it stays null, and then only
        // idle sinks and sinks already playing the zone are available.
        Integer sessionPriority = zoneSources.stream()
                .map(AamPropSource::getPriority)
                .filter(p -> p != null)
                .max(Integer::compare)
                .map(p -> p + categoryPriority)
                .orElse(null);

        Map<Integer, SinkStatDaoImpl.OpApiStats> sinks = new LinkedHashMap<>();
        // A sink may appear in several stat rows; putIfAbsent keeps its first row, and the
        // LinkedHashMap keeps the row order for the device lists.
        daos.getAamDevSinkStatDao().getOpApiStats(zone.getId()).forEach(stat -> sinks.putIfAbsent(stat.getSinkId(), stat));

        boolean playing = false;
        List<String> available = new ArrayList<>();
        List<String> unavailable = new ArrayList<>();
        for (SinkStatDaoImpl.OpApiStats stat : sinks.values()) {
            boolean playsZone = stat.getObjectTypeEnum() == NetspkEAamPropType.ZONE && zone.getId().equals(stat.getObjectId());
            // A single sink playing the zone's prop is enough to make the whole session playing.
            playing |= playsZone;
            // The order of the || terms matters: playingPriority runs only when a source is set. A
            // sink is free when it plays this zone, plays nothing, or plays something of strictly
            // lower priority. With a session at 120, a sink at 110 is available and a sink at 120
            // is not.
            boolean free = playsZone || stat.getSourceId() == null
                    || sessionPriority != null && sessionPriority > playingPriority(stat, daos);
            (free ? available : unavailable).add(TargetType.DEVICE.getPrefix() + stat.getSinkId());
        }

        result.setStatus((playing ? AudioSessionStatus.AudioSessionEStatus.playing : AudioSessionStatus.AudioSessionEStatus.notPlaying).name());
        result.setAvailableDevices(available);
        result.setUnavailableDevices(unavailable);
        // The start time is looked up only while playing and is printed in the server's default
        // time zone; a null start leaves the field null.
        LocalDateTime started = playing ? daos.getAamZoneDao().getZoneStarted(zone.getId()) : null;
        result.setPlaybackStarted(started == null ? null : started.atZone(ZoneId.systemDefault()).format(STARTED_FORMAT));
        return result;
    }

    /**
     * Validates the sample rate, sample format, channel layout and bitrate that are given against
     * what the codec accepts (422 naming the field).
     */
    public static void validateCodecConfiguration(AudioSessionWSCodec codec, CodecValidationRow row) {
        // Only fields that were given are checked, in this order, and the first mismatch throws,
        // so a request reports one bad field at a time.
        if (codec.getSampleRate() != null && !row.getSampleRates().contains(codec.getSampleRate())) {
            throw AxisErrorException.reportInvalidValue("codec.sampleRate",
                    "Codec " + row.getCodec() + " supports the sample rates " + row.getSampleRates() + ".");
        }
        if (codec.getSampleFormat() != null && !row.getSampleFormats().contains(codec.getSampleFormat())) {
            throw AxisErrorException.reportInvalidValue("codec.sampleFormat",
                    "Codec " + row.getCodec() + " supports the sample formats " + row.getSampleFormats() + ".");
        }
        if (codec.getChannelLayout() != null && !row.getChannelLayouts().contains(codec.getChannelLayout())) {
            throw AxisErrorException.reportInvalidValue("codec.channelLayout",
                    "Codec " + row.getCodec() + " supports the channel layouts " + row.getChannelLayouts() + ".");
        }
        // Codecs without bitrate bounds (PCM, G.711, G.722) leave a given bitrate unchecked.
        if (codec.getBitrate() != null && row.getMinBitrate() != null && row.getMaxBitrate() != null
                && (codec.getBitrate() < row.getMinBitrate() || codec.getBitrate() > row.getMaxBitrate())) {
            throw AxisErrorException.reportInvalidValue("codec.bitrate", "Codec " + row.getCodec() + " takes a bitrate in ["
                    + row.getMinBitrate() + ", " + row.getMaxBitrate() + "].");
        }
    }

    private static int playingPriority(SinkStatDaoImpl.OpApiStats stat, AudioSessionsDaos daos) {
        // The combined priority of what a sink plays is the stat priority plus the playing
        // source's category priority, each missing part counting 0. A stat of 10 with a category
        // of 100 gives 110, and an unknown source gives 10.
        int categoryPriority = daos.getAamDevSourceDao().findById(stat.getSourceId())
                .map(source -> categoryPriority(source.getAamCategory())).orElse(0);
        return (stat.getPriority() == null ? 0 : stat.getPriority()) + categoryPriority;
    }

    /** A source's priority counts on top of its category's (as TargetsUtil compares them). */
    private static int categoryPriority(AamCategory category) {
        return category == null || category.getPriority() == null ? 0 : category.getPriority();
    }

    private static String sessionType(List<AamPropSource> propSources) {
        // Links whose source is missing are ignored for the type.
        List<AamDevSource> sources = propSources.stream().map(AamPropSource::getSource).filter(s -> s != null).toList();
        // The checks run in a fixed order, so a zone with both an RTP and a SIP source is "RTP". A
        // zone with none of the three kinds, including an empty zone, is "HTTP".
        if (sources.stream().anyMatch(s -> s.getTypeEnum() == NetspkEAamSourceType.RTP)) {
            return "RTP";
        }
        if (sources.stream().anyMatch(AudioSessionUtil::isSipSource)) {
            return "SIP";
        }
        return sources.stream().anyMatch(AudioSessionUtil::isTwoWaySource) ? "WS" : "HTTP";
    }

    private static boolean isSipSource(AamDevSource source) {
        // Needs a call-control user and a paging type, either one-way or two-way.
        return source != null && source.getCctUser() != null
                && (source.getTypeEnum() == NetspkEAamSourceType.PAGING || source.getTypeEnum() == NetspkEAamSourceType.PAGING_2WAY);
    }

    private static boolean isTwoWaySource(AamDevSource source) {
        // This test does not check for null; both callers pass only sources that were filtered for
        // null or taken from an Optional.
        return source.getTypeEnum() == NetspkEAamSourceType.WEB && source.getMonitorid() != null;
    }

    private static AamLibraryItem findFile(String fileId, AudioSessionsDaos daos) {
        AamLibraryItem item = null;
        try {
            // Trimming lets " 12 " resolve. A non-numeric id leaves item null, and an item whose
            // file status is PATH_NOT_FOUND is reported as missing too.
            item = daos.getAamLibraryItemDao().findById(Integer.valueOf(fileId.trim()));
        } catch (NumberFormatException e) {
            // reported as not found below
        }
        if (item == null || AamResultStatusUtil.getResultStatus(item.getResult_type(), item.getResult_id()) == AamFsResultStatus.PATH_NOT_FOUND) {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    LibraryExceptionCodes.AXIS_AAM_FILE_NOT_FOUND_ID, HttpStatus.NOT_FOUND.value(), fileId));
        }
        return item;
    }

    /**
     * A saved playlist: a PLAYLIST source that is not temporary.
     */
    private static AamDevSource findSavedPlaylist(String playlistId, AudioSessionsDaos daos) {
        Optional<AamDevSource> source = Optional.empty();
        // An id without the playlist prefix, or with a non-numeric rest, is never looked up and
        // ends as a 404.
        if (playlistId != null && playlistId.startsWith(AudioFiles.PLAYLIST_ID_PREFIX)) {
            try {
                source = daos.getAamDevSourceDao().findByIdAndType(
                        Integer.parseInt(playlistId.substring(AudioFiles.PLAYLIST_ID_PREFIX.length())), NetspkEAamSourceType.PLAYLIST);
            } catch (NumberFormatException e) {
                // reported as not found below
            }
        }
        // A temporary playlist source, such as one another session built from files, is not
        // accepted as a saved playlist.
        return source.filter(s -> !AamTemporaryUtil.isTemporarySource(s, daos.getAamTemporaryDao()))
                .orElseThrow(() -> new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                        LibraryExceptionCodes.AXIS_AAM_PLAYLIST_NOT_FOUND_ID, HttpStatus.NOT_FOUND.value(), playlistId)));
    }

    private static AamDevSource createPlaylistSource(String name, List<AamLibraryItem> libraryItems, AudioSessionPlayFile files,
                                                     boolean temporary, NetspkEAamSourceCategory category, AudioSessionsDaos daos) {
        AamPlaylist playlist = new AamPlaylist();
        // Absent or null: once; zero or less: until stopped.
        playlist.setRepeatcount(files.getRepeat() != null && files.getRepeat().isPresent() && files.getRepeat().get() != null
                ? files.getRepeat().get() : 1);
        List<AamPlaylistItem> items = new ArrayList<>();
        for (AamLibraryItem libraryItem : libraryItems) {
            AamPlaylistItem item = new AamPlaylistItem();
            item.setFileid(libraryItem.getId());
            items.add(item);
        }
        playlist.setItems(items);
        // The playlist is saved first because the source below uses playlist.getId() as its
        // propid.
        daos.getAamPlaylistDao().save(playlist);

        AamDevSource source = new AamDevSource();
        source.setTypeEnum(NetspkEAamSourceType.PLAYLIST);
        source.setName(name);
        source.setPropid(playlist.getId());
        // The source is filed in the requested category, the same one calculatePrioAndSave uses
        // for its link.
        source.setCategoryid(daos.getAamCategoryDao().getByType(category.getCode()).getId());
        source.setEnable(true);
        // Without an explicit visual-profile flag, the source takes the DEFAULT code.
        source.setTextenable(files.getVisualProfileEnabled() != null
                ? files.getVisualProfileEnabled().getCode() : NetspkEAamDefaultBool.DEFAULT.getCode());
        source.setTextprofileid(files.getVisualProfileId());
        AamTextSource textSource = TextSourceUtil.createTextSource(files.getCustomText(), daos.getAamTextSourceDao());
        // The text source id is stored so that removePlayListFromZone can delete the text source
        // later.
        if (textSource != null) {
            source.setTextsourceid(textSource.getId());
        }
        daos.getAamDevSourceDao().saveAamDevSource(source);
        // Every created playlist source gets a temporary record keyed by the id saved just above,
        // so the source must be saved before this call.
        AamTemporaryUtil.createAamTemporary(temporary ? NetspkEAamTemporaryType.DEV_SOURCE : NetspkEAamTemporaryType.DEV_SOURCE_REF,
                source.getId(), daos.getAamSiteDao(), daos.getAamTemporaryDao(), daos.getAamUserDao(), daos.getDbItfActiveInstancesDao());
        return source;
    }
}
