/*
 * Builds AudioFiles views of library files and playlists from database records, for the
 * operational API and for the audio file notification producer. File entries come from library
 * items through file2Json, which splits the stored path into a name and a folder and resolves the
 * library name. Playlist entries come from PLAYLIST-type device sources through
 * transformToAudioFile, with a length summed from their items. Items with PATH_NOT_FOUND status
 * are left out of listings and reported as not found when looked up, and every method runs in a
 * read-only transaction.
 */
package com.dortedex.aam.admin.operationalapi.audiofiles;

import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamLibrary;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.enums.AamFsResultStatus;
import com.dortedex.aam.admin.error.LibraryExceptionCodes;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryItemDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistItemDao;
import com.dortedex.aam.admin.orm.dao.AamTemporaryDao;
import com.dortedex.aam.admin.util.AamResultStatusUtil;
import com.dortedex.aam.admin.util.AamTemporaryUtil;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"aamLibraryItemDao", "aamLibraryDao", "aamDevSourceDao", "aamTemporaryDao", "aamCategoryDao", "aamPlaylistItemDao"})))
public class AudioFilesService {
    private final AamLibraryItemDao aamLibraryItemDao;
    private final AamLibraryDao aamLibraryDao;
    private final AamDevSourceDao aamDevSourceDao;
    private final AamTemporaryDao aamTemporaryDao;
    private final AamCategoryDao aamCategoryDao;
    private final AamPlaylistItemDao aamPlaylistItemDao;

    // Fills af when it is given and creates a new object otherwise. It looks up the library in
    // lib_map when a map is given and through the DAO when it is null, and it always marks the
    // result as a FILE.
    public AudioFiles file2Json(AudioFiles af, Map<Integer, AamLibrary> lib_map,
                                com.dortedex.aam.admin.db.model.sub.AamLibraryItem item) {

        // A null path is treated as empty, which gives the name "" and the folder "/".
        String path = item.getPath() == null ? "" : item.getPath();
        int i = path.lastIndexOf("/");
        int j = path.lastIndexOf("\\");

        // Whichever separator occurs last marks the end of the folder part.
        if (i < j) { // path may use either / or \ as separator
            i = j;
        }

        String name;
        // Example: "Closing/a.mp3" gives i = 7, so the name is "a.mp3" and the folder is
        // "/Closing/". For "C:\music\a.mp3" the backslash at 8 wins, giving "a.mp3" and
        // "/C:/music/". When there is no separator the whole string becomes the name.
        if (i > 0) {
            name = path.substring(i + 1);
            path = path.substring(0, i).replace('\\', '/');
        } else {
            name = path;
            path = "";
        }

        // The folder is normalised to begin and end with "/", so an empty folder becomes "/".
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.endsWith("/")) {
            path = path + "/";
        }

        // lib stays null when the item has no library id or the library is not found, and the
        // library name then becomes "".
        AamLibrary lib = null;
        if (item.getLibraryid() != null) {
            if (lib_map == null) {
                lib = aamLibraryDao.findById(item.getLibraryid()).orElse(null);
            } else {
                lib = lib_map.get(item.getLibraryid());
            }
        }

        if (af == null) {
            af = new AudioFiles();
        }
        af.setId(Integer.toString(item.getId()));
        af.setName(name);
        af.setPath(path);
        af.setLibrary(lib == null ? "" : lib.getName());
        // The duration is treated as milliseconds, so 35613 becomes 35.613 seconds.
        af.setLength(item.getDuration() / 1000.0);
        af.setType(AudioFilesType.FILE);

        return af;
    }

    // The list holds files first and then playlists, built by two separate queries.
    public List<AudioFiles> getAudioFiles() {
        List<AudioFiles> result = new ArrayList<>();
        result.addAll(getPureAudioFiles());
        result.addAll(getPlaylists());
        return result;
    }

    // A null id is not a playlist id, so getOneAudioFile takes the file branch for it.
    private boolean isPlaylistId(String id) {
        return id != null && id.startsWith(AudioFiles.PLAYLIST_ID_PREFIX);
    }

    //Get all audioFiles from database (without playlists)
    public List<AudioFiles> getPureAudioFiles() {

        // The library map is built once so that file2Json makes no library query per item.
        // Collectors.toMap throws if two libraries share an id.
        List<AamLibrary> libs = aamLibraryDao.findAll();
        Map<Integer, AamLibrary> map = libs.stream().collect(Collectors.toMap(
                com.dortedex.aam.admin.db.model.base.AamLibraryBase::getId,
                Function.identity()
        ));

        List<AamLibraryItem> aamLibraryItems = aamLibraryItemDao.getAll();

        // filtering PATH_NOT_FOUND
        return aamLibraryItems.stream().filter(
                item -> !AamResultStatusUtil.getResultStatus(item.getResult_type(), item.getResult_id())
                        .equals(AamFsResultStatus.PATH_NOT_FOUND)
        ).map(item -> this.file2Json(null, map, item)).toList();
    }

    //Get all playlists from database
    public List<AudioFiles> getPlaylists() {
        // Sources that AamTemporaryUtil reports as temporary are not listed as playlists.
        List<AamDevSource> sources = aamDevSourceDao.findSourceByType(NetspkEAamSourceType.PLAYLIST.getCode());
        sources = sources.stream().filter(source -> !AamTemporaryUtil.isTemporarySource(source, aamTemporaryDao)).toList();
        return sources.stream().map(this::transformToAudioFile).toList();
    }

    //Transform Playlist to AudioFile object
    private AudioFiles transformToAudioFile(AamDevSource source) {
        AudioFiles audioFile = new AudioFiles();
        audioFile.setId(AudioFiles.PLAYLIST_ID_PREFIX + source.getId());
        audioFile.setName(source.getName());
        audioFile.setType(AudioFilesType.PLAYLIST);
        // When the category is missing, the library is left unset (null) rather than "".
        Optional<AamCategory> categoryOpt = aamCategoryDao.findById(source.getCategoryid().longValue());
        categoryOpt.ifPresent(aamCategory ->
                audioFile.setLibrary(aamLibraryDao.findByCategory(aamCategory.getTypeEnum()).getName()));
        // Adds up the item durations in milliseconds, for example 30000 + 5613 = 35613, or 35.613
        // s. An empty playlist sums to 0.
        int playlistDuration = aamPlaylistItemDao.getPlaylistItems(source.getPropid()).stream()
                .map(aamPlaylistItem -> aamPlaylistItem.getAamLibraryItem().getDuration())
                .reduce(0, Integer::sum);
        audioFile.setLength(playlistDuration / 1000.0);
        return audioFile;
    }

    public AudioFiles getOneAudioFile(String audioFileId) {
        if (isPlaylistId(audioFileId)) {
            // "plst_12" becomes 12. A non-numeric suffix makes parseInt throw
            // NumberFormatException instead of the not-found error.
            int playlistId = Integer.parseInt(audioFileId.substring(AudioFiles.PLAYLIST_ID_PREFIX.length()));
            AamDevSource source = aamDevSourceDao.findById(playlistId).orElse(null);
            if (source != null) {
                return transformToAudioFile(source);
            } else {
                throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                        LibraryExceptionCodes.AXIS_AAM_PLAYLIST_NOT_FOUND_ID, HttpStatus.NOT_FOUND.value(), audioFileId));
            }
        } else {
            // A non-numeric file id throws NumberFormatException here rather than a not-found
            // error.
            Integer audioFileIdInt = Integer.parseInt(audioFileId);
            AamLibraryItem item = aamLibraryItemDao.findById(audioFileIdInt);
            // PATH_NOT_FOUND is treated like a missing row, so a lookup agrees with
            // getPureAudioFiles, which hides such items.
            if (item == null || AamResultStatusUtil.getResultStatus(item.getResult_type(), item.getResult_id())
                    .equals(AamFsResultStatus.PATH_NOT_FOUND)) {
                throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                        LibraryExceptionCodes.AXIS_AAM_FILE_NOT_FOUND_ID, HttpStatus.NOT_FOUND.value(), audioFileId));
            }
            return file2Json(null, null, item);
        }
    }
}
