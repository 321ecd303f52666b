/*
 * Manages volume controls, which are zones of type VOLUME. Each one has a prop row holding
 * per-category offset and mute settings, plus links to child zones, device sinks and accessories.
 * create checks the request, saves the zone first so its id exists, then saves the prop, the
 * categories and the links. update checks the default offset against min and max, applies each
 * present field through a process helper, then reads the zone back through getOneInternal. JSON
 * offsets are whole units and are multiplied by 1000 before storing; reads divide by 1000. Write
 * paths run in transactions retried on SaveException.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.AccessoryShortJson;
import com.dortedex.aam.admin.api.json.DeviceShortJson;
import com.dortedex.aam.admin.api.json.VolumeControlJson;
import com.dortedex.aam.admin.api.json.ZoneBriefJson;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropCategory;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneAccessory;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamPropCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamZoneAccessoryDao;
import com.dortedex.aam.admin.orm.dao.AamZoneBindDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.AamZoneSinkDao;
import com.dortedex.aam.admin.util.AccessoryUtil;
import com.dortedex.aam.admin.util.PropCategoryUtil;
import com.dortedex.aam.admin.util.VolumeControlUtils;
import com.dortedex.aam.admin.util.ZoneUtil;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.exception.SaveException;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.http.HttpStatus;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;

import static com.dortedex.aam.admin.error.VolumeControllerExceptionCodes.AXIS_AAM_ACCESSORY_ALREADY_ASSIGNED;
import static com.dortedex.aam.admin.error.VolumeControllerExceptionCodes.AXIS_AAM_COULD_NOT_CHANGE_MUTE;
import static com.dortedex.aam.admin.error.VolumeControllerExceptionCodes.AXIS_AAM_ONE_SINK_PER_DEVICE;
import static com.dortedex.aam.admin.error.VolumeControllerExceptionCodes.AXIS_AAM_VOLUME_CONTROL_NOT_FOUND;
import static com.dortedex.aam.admin.util.JsonNullableUtils.valueOrNull;
import static com.dortedex.aam.admin.util.PropCategoryUtil.createAndSaveProp;
import static com.dortedex.aam.admin.util.VolumeControlUtils.extractCategories;
import static com.dortedex.aam.admin.util.VolumeControlUtils.extractCurrentOffset;
import static com.dortedex.aam.admin.util.VolumeControlUtils.extractDefaultOffset;
import static com.dortedex.aam.admin.util.VolumeControlUtils.extractMaxOffset;
import static com.dortedex.aam.admin.util.VolumeControlUtils.extractMinOffset;
import static com.dortedex.aam.admin.util.VolumeControlUtils.extractMute;
import static cz.nn.common.spring.web.error.ExceptionCodesUtils.prepareAxisErrorResponse;
import static cz.nn.common.spring.web.error.GeneralExceptionCodes.REQUEST_DATA_INVALID;
import static cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType.VOLUME;

/**
 * Spring service whose only collaborators are the DAOs below; apart from the Lombok logger it
 * keeps no state between calls.
 */
@Service
@Slf4j
public class VolumeControlServiceImpl implements VolumeControlService {

    /**
     * Each DAO is injected once through the constructor and never reassigned, so every method
     * works only from its arguments and the database.
     */
    private final AamZoneDao aamZoneDao;
    private final AamSiteDao aamSiteDao;
    private final AamPropDao aamPropDao;
    private final AamPropCategoryDao aamPropCategoryDao;
    private final AamCategoryDao aamCategoryDao;
    private final AamZoneBindDao aamZoneBindDao;
    private final AamZoneSinkDao aamZoneSinkDao;
    private final AamDevSinkDao aamDevSinkDao;
    private final AamDevDao aamDevDao;
    private final AamZoneAccessoryDao aamZoneAccessoryDao;

    /**
     * Parameter order differs from field order for the two category DAOs, but each is assigned by
     * name, so every field gets its matching DAO.
     */
    public VolumeControlServiceImpl(AamZoneDao aamZoneDao, AamSiteDao aamSiteDao, AamPropDao aamPropDao, AamCategoryDao aamCategoryDao, AamPropCategoryDao aamPropCategoryDao, AamZoneBindDao aamZoneBindDao, AamZoneSinkDao aamZoneSinkDao, AamDevSinkDao aamDevSinkDao, AamDevDao aamDevDao, AamZoneAccessoryDao aamZoneAccessoryDao) {
        this.aamZoneDao = aamZoneDao;
        this.aamSiteDao = aamSiteDao;
        this.aamPropDao = aamPropDao;
        this.aamPropCategoryDao = aamPropCategoryDao;
        this.aamCategoryDao = aamCategoryDao;
        this.aamZoneBindDao = aamZoneBindDao;
        this.aamZoneSinkDao = aamZoneSinkDao;
        this.aamDevSinkDao = aamDevSinkDao;
        this.aamDevDao = aamDevDao;
        this.aamZoneAccessoryDao = aamZoneAccessoryDao;
    }

    /**
     * Retries on SaveException use the attempt count and delay from the spring.datasource.retry
     * properties and report through the retryLogger bean; each attempt reruns the method from its
     * first line.
     */
    @Transactional
    @Override
    @Retryable(
            value = {SaveException.class},
            maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
            listeners = {"retryLogger"}
    )
    public Integer create(VolumeControlJson data) {

        // Null checks run first, so the later get() calls on name, minOffset and maxOffset cannot
        // hit an absent value; accessories are checked with a null id, so any existing link to a
        // VOLUME zone rejects the request.
        validateNotNulls(data);
        validateAccessories(data, null);

        AamZone volumeControl = new AamZone();

        volumeControl.setName(data.getName().get());
        // The type code is what getAamZone and getZones filter on later, so only zones saved with
        // VOLUME are visible to this service.
        volumeControl.setType(NetspkEAamZoneType.VOLUME.getCode());
        volumeControl.setSiteid(aamSiteDao.getPrivateLeaderSite().getId());
        // The zone is saved before anything else because the prop, categories, binds, sinks and
        // accessories all reference its id.
        aamZoneDao.save(volumeControl);

        // muteEnable is passed as-is and may be null when the request leaves it out.
        createAndSaveProp(volumeControl, aamPropDao, valueOrNull(data.getMuteEnable()));

        // Offsets are scaled by 1000 for storage, e.g. min -20 and max 6 become -20000 and 6000; a
        // missing or null current or default offset is stored as 0, while mute may stay null.
        AamPropCategory prototype = PropCategoryUtil.preparePrototype(
                data.getMinOffset().get() * 1000,
                data.getMaxOffset().get() * 1000,
                valueOrNull(data.getCurrentOffset()) != null ? data.getCurrentOffset().get() * 1000 : 0,
                valueOrNull(data.getDefaultOffset()) != null ? data.getDefaultOffset().get() * 1000 : 0,
                valueOrNull(data.getMute())
        );

        // The content type list may be null here; the prototype carries the scaled offsets and
        // mute into the categories this call creates and saves.
        PropCategoryUtil.createAndSaveCategoriesForVolume(volumeControl, valueOrNull(data.getContentTypes()), prototype, aamPropCategoryDao, aamCategoryDao);

        // An absent or empty zone list adds no binds; each listed zone id becomes a child of the
        // new volume control.
        if (data.getZones().isPresent() && !data.getZones().get().isEmpty()) {
            List<AamZoneBind> binds = data.getZones().get().stream()
                    .map(zone -> createBind(volumeControl.getId(), zone.getId()))
                    .toList();

            binds.forEach(aamZoneBindDao::save);
        }

        // Every sink is built before any is saved, and createSink throws for a device without
        // exactly one sink, so one bad MAC stops the request before any sink row is written.
        if (data.getDevices().isPresent() && !data.getDevices().get().isEmpty()) {
            List<AamZoneSink> sinks = data.getDevices().get().stream()
                    .map(dev -> createSink(volumeControl.getId(), dev.getMac()))
                    .toList();
            sinks.forEach(aamZoneSinkDao::save);
        }

        if (data.getAccessories().isPresent() && !data.getAccessories().get().isEmpty()) {
            List<AamZoneAccessory> accessories = data.getAccessories().get().stream()
                    .map(accessoryShortJson -> createAccessory(volumeControl.getId(), accessoryShortJson.getId()))
                    .toList();
            accessories.forEach(aamZoneAccessoryDao::save);
        }

        // The id was filled in by the earlier save of the zone.
        return volumeControl.getId();
    }

    /**
     * Builds an unsaved link row; callers decide whether to save it or only compare it.
     */
    private AamZoneAccessory createAccessory(Integer volumeControlId, Integer accessoryId) {
        AamZoneAccessory aamZoneAccessory = new AamZoneAccessory();
        aamZoneAccessory.setZoneid(volumeControlId);
        aamZoneAccessory.setAccessoryid(accessoryId);

        return aamZoneAccessory;
    }

    /**
     * Collects every missing required field into one 400 error instead of stopping at the first.
     * The messages are joined with no separator, e.g. missing name and minOffset give "Name must
     * not be nullMinOffset must not be null".
     */
    private void validateNotNulls(VolumeControlJson data) {
        String message = "";
        if (valueOrNull(data.getName()) == null) {
            message += "Name must not be null";
        }
        if (valueOrNull(data.getMinOffset()) == null) {
            message += "MinOffset must not be null";
        }
        if (valueOrNull(data.getMaxOffset()) == null) {
            message += "MaxOffset must not be null";
        }

        if (message.length() > 0) {
            throw new AxisErrorException(new AxisErrorResponse(message, HttpStatus.BAD_REQUEST.value()));
        }
    }

    /**
     * Read-only transaction around the shared lookup, which update also calls to return its
     * result.
     */
    @Transactional(readOnly = true)
    @Override
    public VolumeControlJson getOne(Integer id) {
        return getOneInternal(id);
    }

    private VolumeControlJson getOneInternal(Integer id) {
        // The lookup is filtered by VOLUME type, so an id belonging to any other zone type also
        // ends in 404.
        AamZone aamZone = aamZoneDao.getAamZone(id, VOLUME);
        if (aamZone == null) {
            throw new AxisErrorException(prepareAxisErrorResponse(
                    AXIS_AAM_VOLUME_CONTROL_NOT_FOUND,
                    HttpStatus.NOT_FOUND.value(),
                    id));
        }

        return transformToJson(aamZone);
    }

    @Transactional(readOnly = true)
    @Override
    public List<VolumeControlJson> getAll() {
        // Every VOLUME zone is converted one by one; transformToJson issues further DAO queries
        // per zone.
        List<AamZone> aamZones = aamZoneDao.getZones(List.of(VOLUME));
        return aamZones.stream()
                .map(this::transformToJson)
                .toList();
    }

    /**
     * Removal is handed to deleteZone by id with no existence or type check in this method.
     */
    @Transactional
    @Override
    @Retryable(
            value = {SaveException.class},
            maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
            listeners = {"retryLogger"}
    )
    public void delete(int volumeControlId) {
        aamZoneDao.deleteZone(volumeControlId);
    }

    @Transactional
    @Override
    @Retryable(
            value = {SaveException.class},
            maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
            listeners = {"retryLogger"}
    )
    public VolumeControlJson update(VolumeControlJson volumeControl, int volumeControlId) {

        // Loaded only to read the stored default offset when the request has none.
        AamZone existingZone = aamZoneDao.getAamZone(volumeControlId, VOLUME);

        // These three values are in request units, not the stored units scaled by 1000.
        Integer defaultOffset = valueOrNull(volumeControl.getDefaultOffset());
        Integer minOffset = valueOrNull(volumeControl.getMinOffset());
        Integer maxOffset = valueOrNull(volumeControl.getMaxOffset());

        // Only a value taken from the database is in scaled units, so only that one is divided,
        // e.g. stored 5000 becomes 5 to compare with request min and max.
        boolean fromDb = false;
        if (defaultOffset == null) {
            defaultOffset = VolumeControlUtils.extractDefaultOffset(existingZone);
            fromDb = true;
        }

        if (fromDb) {
            if (defaultOffset != null) {
                defaultOffset /= 1000;
            }
        }

        // && binds tighter than ||, so this rejects when no default is known at all, or when both
        // min and max are given and the default lies outside them, e.g. min -10, max 0, default 5.
        // With only one bound given, no range check happens here.
        if (defaultOffset == null ||
                (minOffset != null && maxOffset != null)
                        &&
                        !(minOffset <= defaultOffset && defaultOffset <= maxOffset)
        ) {
            throw new AxisErrorException(prepareAxisErrorResponse(REQUEST_DATA_INVALID, HttpStatus.BAD_REQUEST.value()));
        }

        // Passing this zone's id allows accessories already linked to this same volume control and
        // rejects those on another VOLUME zone.
        validateAccessories(volumeControl, volumeControlId);

        // Returns the zone only when a name was given, otherwise null, in which case
        // processPropCategories loads the zone itself.
        AamZone aamZone = processName(volumeControl, volumeControlId, null);

        // The stored muteEnable, after any update in this request, decides below whether mute may
        // change.
        boolean currentMuteEnable = processMuteEnable(volumeControl, volumeControlId);

        // Each of the three link sets is replaced only when its field is present; an absent field
        // leaves the stored links untouched.
        processZones(volumeControl, volumeControlId);

        processDevices(volumeControl, volumeControlId);

        processAccessories(volumeControl, volumeControlId);

        processPropCategories(volumeControl, volumeControlId, aamZone, currentMuteEnable);

        // Reads back from the database, so the response shows what was stored, not the request.
        return getOneInternal(volumeControlId);
    }

    /**
     * Resets one zone's current offset to its stored default; the zone is passed straight to
     * resetVolumeZone, which does not look it up again.
     */
    @Override
    public void resetVolumeToDefault(int volumeControlId) {
        AamZone aamZone = aamZoneDao.getAamZone(volumeControlId, VOLUME);
        resetVolumeZone(aamZone);
    }

    private void resetVolumeZone(@Validated @NotNull AamZone aamZone) {
        // The stored default is scaled by 1000 and is divided here because processPropCategories
        // multiplies request values again. The round trip drops any remainder, e.g. 5500 becomes 5
        // and then 5000.
        Integer defaultOffset = VolumeControlUtils.extractDefaultOffset(aamZone);

        // Only currentOffset is set, so the prepare helpers take any field that is not present
        // from the zone's stored values.
        VolumeControlJson tmpVolumeControlJson = new VolumeControlJson();
        tmpVolumeControlJson.setCurrentOffset(JsonNullable.of(defaultOffset / 1000));
        // This overload passes muteEnable true, so the mute-change check cannot reject a reset.
        processPropCategories(tmpVolumeControlJson, aamZone.getId(), aamZone);
    }

    @Override
    public void resetVolumeToDefault() {
        // Applies the same reset to every VOLUME zone in turn.
        List<AamZone> aamZones = aamZoneDao.getZones(List.of(VOLUME));
        aamZones.forEach(this::resetVolumeZone);
    }

    /**
     * Treats mute as changeable by passing muteEnable true.
     */
    private void processPropCategories(VolumeControlJson volumeControl, int volumeControlId, AamZone aamZone) {
        processPropCategories(volumeControl, volumeControlId, aamZone, true);
    }

    /**
     * Does nothing unless at least one of the six category-related fields is present. Each value
     * is taken from the request (scaled by 1000) or else from the stored zone. New categories are
     * built from a prototype and compared with the old ones by categoryid, giving rows to update,
     * insert and delete.
     */
    private void processPropCategories(VolumeControlJson volumeControl, int volumeControlId, AamZone aamZone, Boolean muteEnable) {
        if (
                volumeControl.getContentTypes().isPresent() ||
                        volumeControl.getMinOffset().isPresent() ||
                        volumeControl.getMaxOffset().isPresent() ||
                        volumeControl.getCurrentOffset().isPresent() ||
                        volumeControl.getDefaultOffset().isPresent() ||
                        volumeControl.getMute().isPresent()
        ) {
            // aamZone is null when update had no name to change.
            if (aamZone == null) {
                aamZone = aamZoneDao.getAamZone(volumeControlId, VOLUME);
            }

            if (aamZone == null) {
                throw new AxisErrorException(prepareAxisErrorResponse(
                        AXIS_AAM_VOLUME_CONTROL_NOT_FOUND,
                        HttpStatus.NOT_FOUND.value(),
                        volumeControlId));
            }

            List<NetspkEAamSourceCategory> contentTypesTmp = prepareContentTypes(volumeControl, aamZone);
            Integer minOffsetTmp = prepareMinOffset(volumeControl, aamZone);
            Integer maxOffsetTmp = prepareMaxOffset(volumeControl, aamZone);
            Integer currentOffsetTmp = prepareCurrentOffset(volumeControl, aamZone);
            Integer defaultOffsetTmp = prepareDefaultOffset(volumeControl, aamZone);
            Boolean muteTmp = prepareMute(volumeControl, aamZone, muteEnable);

            // The old list is copied before createCategoriesForVolume, because afterwards the
            // zone's category list is read again as the new set.
            List<AamPropCategory> oldCategories = new ArrayList<>(aamZone.getAamProp().getAamPropCategories());

            AamPropCategory prototype = PropCategoryUtil.preparePrototype(minOffsetTmp, maxOffsetTmp, currentOffsetTmp, defaultOffsetTmp, muteTmp);
            PropCategoryUtil.createCategoriesForVolume(aamZone, contentTypesTmp, prototype, aamCategoryDao);

            List<AamPropCategory> newCategories = aamZone.getAamProp().getAamPropCategories();

            // findCategoriesForUpdate copies each old row id onto the matching new row, so the
            // saved row carries the existing id. Insert and delete match only on categoryid, so
            // their results do not depend on that id change.
            List<AamPropCategory> categoriesToUpdate = findCategoriesForUpdate(oldCategories, newCategories);
            List<AamPropCategory> categoriesToInsert = findCategoriesForInsert(oldCategories, newCategories);
            List<AamPropCategory> categoriesToDelete = findCategoriesForDelete(oldCategories, newCategories);

            // Saves come before deletes.
            categoriesToUpdate.forEach(aamPropCategoryDao::save);
            categoriesToInsert.forEach(aamPropCategoryDao::save);
            categoriesToDelete.forEach(aamPropCategoryDao::delete);
        }
    }

    /**
     * Keeps the stored mute unless the request has a mute value, and only then runs the
     * mute-enable check.
     */
    private Boolean prepareMute(VolumeControlJson volumeControl, AamZone aamZone, Boolean muteEnable) {
        Boolean muteTmp = VolumeControlUtils.extractMute(aamZone);
        if (volumeControl.getMute().isPresent()) {
            muteTmp = extractAndValidateMute(volumeControl, muteTmp, muteEnable);
        }
        return muteTmp;
    }

    /**
     * A null muteEnable counts as enabled. When it is false, any change is rejected, e.g. stored
     * false and requested true gives 400, while requested false passes. With no stored value, any
     * present request value is rejected. The returned request value may be null.
     */
    private Boolean extractAndValidateMute(VolumeControlJson volumeControl, Boolean muteTmp, Boolean muteEnable) {
        if (muteEnable != null && !muteEnable) {
            if ((muteTmp != null && !muteTmp.equals(valueOrNull(volumeControl.getMute())))
                    ||
                    (muteTmp == null && volumeControl.getMute().isPresent())
            ) {
                throw new AxisErrorException(prepareAxisErrorResponse(
                        AXIS_AAM_COULD_NOT_CHANGE_MUTE,
                        HttpStatus.BAD_REQUEST.value()));
            }
        }
        return volumeControl.getMute().get();
    }

    /**
     * Converts a request value to stored units, e.g. 3 becomes 3000; the stored fallback is
     * already scaled and is returned as-is. The three offset helpers below follow the same
     * pattern.
     */
    private Integer prepareDefaultOffset(VolumeControlJson volumeControl, AamZone aamZone) {
        Integer tmp = valueOrNull(volumeControl.getDefaultOffset());
        if (tmp == null) {
            return VolumeControlUtils.extractDefaultOffset(aamZone);
        } else {
            return tmp * 1000;
        }
    }

    private Integer prepareCurrentOffset(VolumeControlJson volumeControl, AamZone aamZone) {
        Integer tmp = valueOrNull(volumeControl.getCurrentOffset());
        if (tmp == null) {
            return VolumeControlUtils.extractCurrentOffset(aamZone);
        } else {
            return tmp * 1000;
        }
    }

    private Integer prepareMaxOffset(VolumeControlJson volumeControl, AamZone aamZone) {
        Integer tmp = valueOrNull(volumeControl.getMaxOffset());
        if (tmp == null) {
            return extractMaxOffset(aamZone);
        } else {
            return tmp * 1000;
        }
    }

    private Integer prepareMinOffset(VolumeControlJson volumeControl, AamZone aamZone) {
        Integer tmp = valueOrNull(volumeControl.getMinOffset());
        if (tmp == null) {
            return extractMinOffset(aamZone);
        } else {
            return tmp * 1000;
        }
    }

    /**
     * A present field wins even when its value is null; only an absent field falls back to the
     * stored categories.
     */
    private List<NetspkEAamSourceCategory> prepareContentTypes(VolumeControlJson volumeControl, AamZone aamZone) {
        List<NetspkEAamSourceCategory> contentTypesTmp;

        if (volumeControl.getContentTypes().isPresent()) {
            contentTypesTmp = volumeControl.getContentTypes().get();
        } else {
            contentTypesTmp = extractCategories(aamZone);
        }

        return contentTypesTmp;
    }

    /**
     * A present null is turned into an empty list, which removes every existing sink; an absent
     * field changes nothing. Note that this writes back into the request object.
     */
    private void processDevices(VolumeControlJson volumeControl, int volumeControlId) {
        if (volumeControl.getDevices().isPresent()) {
            if (volumeControl.getDevices().get() == null) {
                volumeControl.setDevices(JsonNullable.of(new ArrayList<>()));
            }

            // createSink is called for every device before the diff, so a device without exactly
            // one sink throws before any sink row changes.
            List<AamZoneSink> sinksNew = volumeControl.getDevices().get().stream()
                    .map(dev -> createSink(volumeControlId, dev.getMac()))
                    .toList();

            List<AamZoneSink> sinksOld = aamZoneSinkDao.listByZoneId(volumeControlId);

            compareAndSaveSinks(sinksOld, sinksNew);
        }
    }

    /**
     * Same present/null/absent rules as processDevices, applied to child zone binds.
     */
    private void processZones(VolumeControlJson volumeControl, int volumeControlId) {
        if (volumeControl.getZones().isPresent()) {
            if (volumeControl.getZones().get() == null) {
                volumeControl.setZones(JsonNullable.of(new ArrayList<>()));
            }

            List<AamZoneBind> bindsNew = volumeControl.getZones().get().stream()
                    .map(zone -> createBind(volumeControlId, zone.getId()))
                    .toList();

            List<AamZoneBind> bindsOld = aamZoneBindDao.listByZoneId(volumeControlId);

            compareAndSaveBinds(bindsOld, bindsNew);
        }
    }

    /**
     * Same present/null/absent rules, applied to accessory links, which are diffed by accessory
     * id.
     */
    private void processAccessories(VolumeControlJson volumeControl, int volumeControlId) {
        if (volumeControl.getAccessories().isPresent()) {
            if (volumeControl.getAccessories().get() == null) {
                volumeControl.setAccessories(JsonNullable.of(new ArrayList<>()));
            }

            List<AamZoneAccessory> accessoriesNew = volumeControl.getAccessories().get().stream()
                    .map(accessoryShortJson -> createAccessory(volumeControlId, accessoryShortJson.getId()))
                    .toList();

            List<AamZoneAccessory> accessoriesOld = aamZoneAccessoryDao.getByZone(volumeControlId);

            compareAndSaveAccessories(accessoriesOld, accessoriesNew);
        }
    }

    /**
     * Looks up existing links for the requested accessory ids across all zone types; only links on
     * VOLUME zones count. A null or empty accessory list skips the check.
     */
    private void validateAccessories(VolumeControlJson volumeControl, Integer volumeControlId) {
        if (valueOrNull(volumeControl.getAccessories()) != null && !volumeControl.getAccessories().get().isEmpty()) {
            List<Integer> accessoryIds = volumeControl.getAccessories().get().stream()
                    .map(AccessoryShortJson::getId)
                    .toList();
            List<AamZoneAccessory> aamZoneAccessories = aamZoneAccessoryDao.listByAccessoryIds(accessoryIds);

            // On update, a link is allowed when it already belongs to this same volume control.
            if(volumeControlId != null) {
                aamZoneAccessories.forEach(aamZoneAccessory -> {
                    if(aamZoneAccessory.getZone().getTypeEnum().equals(VOLUME)
                            && !Objects.equals(aamZoneAccessory.getZoneid(), volumeControlId)) {
                        throw new AxisErrorException(prepareAxisErrorResponse(
                                AXIS_AAM_ACCESSORY_ALREADY_ASSIGNED,
                                HttpStatus.UNPROCESSABLE_ENTITY.value(),
                                aamZoneAccessory.getAccessoryid(), aamZoneAccessory.getZoneid()));
                    }
                });
            } else {
                // On create, any VOLUME link rejects the request, and the error parameters are
                // taken from the first link returned.
                if(!aamZoneAccessories.isEmpty() && aamZoneAccessories.stream().anyMatch(zoneAccessory -> zoneAccessory.getZone().getTypeEnum().equals(VOLUME))) {
                    throw new AxisErrorException(prepareAxisErrorResponse(
                            AXIS_AAM_ACCESSORY_ALREADY_ASSIGNED,
                            HttpStatus.UNPROCESSABLE_ENTITY.value(),
                            aamZoneAccessories.get(0).getAccessoryid(), aamZoneAccessories.get(0).getZoneid()));
                }
            }
        }
    }

    /**
     * Updates muteEnable only when the field is present and returns the value now stored, which
     * may be null.
     */
    private Boolean processMuteEnable(VolumeControlJson volumeControl, int volumeControlId) {
        AamProp aamProp = aamPropDao.loadPropByZone(volumeControlId);
        if (volumeControl.getMuteEnable().isPresent()) {
            aamProp.setMuteenable(volumeControl.getMuteEnable().get());
            aamPropDao.saveAamProp(aamProp);
        }
        return aamProp.getMuteenable();
    }

    /**
     * The caller passes null for aamZone, so the result is non-null only when the name was changed
     * and saved.
     */
    private AamZone processName(VolumeControlJson volumeControl, int volumeControlId, AamZone aamZone) {
        if (volumeControl.getName().isPresent()) {
            aamZone = aamZoneDao.getAamZone(volumeControlId, VOLUME);
            aamZone.setName(volumeControl.getName().get());

            aamZoneDao.save(aamZone);
        }

        return aamZone;
    }

    /**
     * Old rows whose categoryid is missing from the new set, e.g. old {1,2} and new {2,3} gives
     * {1}.
     */
    private List<AamPropCategory> findCategoriesForDelete(List<AamPropCategory> oldCategories, List<AamPropCategory> newCategories) {
        return removeSame(oldCategories, newCategories);
    }

    /**
     * New rows whose categoryid is missing from the old set; the same example gives {3}.
     */
    private List<AamPropCategory> findCategoriesForInsert(List<AamPropCategory> oldCategories, List<AamPropCategory> newCategories) {
        return removeSame(newCategories, oldCategories);
    }

    /**
     * Works on a copy and removes every entry of the full list whose categoryid matches any entry
     * in the other list; the nested loops cost size times size comparisons.
     */
    private List<AamPropCategory> removeSame(List<AamPropCategory> fullCategories, List<AamPropCategory> toRemoveCategories) {
        List<AamPropCategory> result = new ArrayList<>(fullCategories);
        fullCategories.forEach(nc -> {
            toRemoveCategories.forEach(oc -> {
                if (nc.getCategoryid().intValue() == oc.getCategoryid()) {
                    result.remove(nc);
                }
            });
        });

        return result;
    }

    /**
     * Returns the new rows whose categoryid also exists in the old set, each given the old row's
     * id; the example above gives {2}. This changes the new row objects themselves.
     */
    private List<AamPropCategory> findCategoriesForUpdate(List<AamPropCategory> oldCategories, List<AamPropCategory> newCategories) {
        List<AamPropCategory> result = new ArrayList<>();
        oldCategories.forEach(oc -> {
            newCategories.forEach(nc -> {
                if (nc.getCategoryid().intValue() == oc.getCategoryid()) {
                    nc.setId(oc.getId());
                    result.add(nc);
                }
            });
        });
        return result;
    }

    /**
     * Binds are matched by child zone id. New ones with no saved match are saved, and saved ones
     * with no new match are deleted by id, e.g. saved {A,B} and new {B,C} saves C and deletes A.
     */
    private void compareAndSaveBinds(List<AamZoneBind> savedZoneBinds, List<AamZoneBind> newZoneBinds) {
        List<AamZoneBind> newBindsToAdd = new ArrayList<>(newZoneBinds);
        newZoneBinds.forEach(nb -> {
            savedZoneBinds.forEach(sb -> {
                if (isSame(sb, nb)) {
                    newBindsToAdd.remove(nb);
                }
            });
        });

        newBindsToAdd.forEach(aamZoneBindDao::save);

        List<AamZoneBind> oldBindsToDelete = new ArrayList<>(savedZoneBinds);

        savedZoneBinds.forEach(sb -> {
            newZoneBinds.forEach(nb -> {
                if (isSame(sb, nb)) {
                    oldBindsToDelete.remove(sb);
                }
            });
        });

        oldBindsToDelete.forEach(b -> aamZoneBindDao.delete(b.getId()));
    }

    /**
     * Same diff as compareAndSaveBinds, matched by sink id.
     */
    private void compareAndSaveSinks(List<AamZoneSink> savedZoneSinks, List<AamZoneSink> newZoneSinks) {
        List<AamZoneSink> newSinksToAdd = new ArrayList<>(newZoneSinks);
        newZoneSinks.forEach(ns -> {
            savedZoneSinks.forEach(ss -> {
                if (isSame(ss, ns)) {
                    newSinksToAdd.remove(ns);
                }
            });
        });

        newSinksToAdd.forEach(aamZoneSinkDao::save);

        List<AamZoneSink> oldSinksToDelete = new ArrayList<>(savedZoneSinks);

        savedZoneSinks.forEach(ss -> {
            newZoneSinks.forEach(ns -> {
                if (isSame(ss, ns)) {
                    oldSinksToDelete.remove(ss);
                }
            });
        });

        oldSinksToDelete.forEach(s -> aamZoneSinkDao.delete(s.getId()));
    }

    /**
     * Same diff again, matched by accessory id.
     */
    private void compareAndSaveAccessories(List<AamZoneAccessory> savedZoneAccessory, List<AamZoneAccessory> newZoneAccessory) {
        List<AamZoneAccessory> newAccessoriesToAdd = new ArrayList<>(newZoneAccessory);
        newZoneAccessory.forEach(na -> {
            savedZoneAccessory.forEach(sa -> {
                if (isSame(sa, na)) {
                    newAccessoriesToAdd.remove(na);
                }
            });
        });

        newAccessoriesToAdd.forEach(aamZoneAccessoryDao::save);

        List<AamZoneAccessory> oldAccessoriesToDelete = new ArrayList<>(savedZoneAccessory);

        savedZoneAccessory.forEach(sa -> {
            newZoneAccessory.forEach(na -> {
                if (isSame(sa, na)) {
                    oldAccessoriesToDelete.remove(sa);
                }
            });
        });

        oldAccessoriesToDelete.forEach(s -> aamZoneAccessoryDao.delete(s.getId()));
    }

    /**
     * intValue() forces a numeric comparison, since == on two Integer objects would compare
     * references.
     */
    private boolean isSame(AamZoneBind savedZoneBinds, AamZoneBind candidateZoneBind) {
        return savedZoneBinds.getChildid().intValue() == candidateZoneBind.getChildid();
    }

    private boolean isSame(AamZoneSink savedZoneBinds, AamZoneSink candidateZoneBind) {
        return savedZoneBinds.getSinkid().intValue() == candidateZoneBind.getSinkid();
    }

    private boolean isSame(AamZoneAccessory savedZoneAccessory, AamZoneAccessory candidateZoneAccessory) {
        return savedZoneAccessory.getAccessoryid().intValue() == candidateZoneAccessory.getAccessoryid();
    }

    /**
     * Stored offsets are divided by 1000 with integer division, which truncates toward zero, e.g.
     * -2500 becomes -2. Zones, devices and accessories each come from separate DAO queries.
     */
    private VolumeControlJson transformToJson(AamZone aamZone) {
        VolumeControlJson volumeControlJson = new VolumeControlJson();

        volumeControlJson.setId(aamZone.getId().toString());
        volumeControlJson.setName(JsonNullable.of(aamZone.getName()));
        volumeControlJson.setZones(JsonNullable.of(extractZones(aamZone)));
        volumeControlJson.setDevices(JsonNullable.of(extractDevices(aamZone)));
        volumeControlJson.setContentTypes(JsonNullable.of(VolumeControlUtils.extractCategories(aamZone)));
        volumeControlJson.setMinOffset(JsonNullable.of(VolumeControlUtils.extractMinOffset(aamZone) / 1000));
        volumeControlJson.setMaxOffset(JsonNullable.of(extractMaxOffset(aamZone) / 1000));
        volumeControlJson.setCurrentOffset(JsonNullable.of(extractCurrentOffset(aamZone) / 1000));
        volumeControlJson.setDefaultOffset(JsonNullable.of(extractDefaultOffset(aamZone) / 1000));
        volumeControlJson.setMute(JsonNullable.of(extractMute(aamZone)));
        volumeControlJson.setMuteEnable(JsonNullable.of(VolumeControlUtils.extractMuteEnable(aamZone)));
        volumeControlJson.setAccessories(JsonNullable.of(extractAccessories(aamZone)));
        return volumeControlJson;
    }

    private List<DeviceShortJson> extractDevices(AamZone aamZone) {
        List<AamZoneSink> aamZoneSinks = aamZoneSinkDao.listByZoneId(aamZone.getId());
        return aamZoneSinks.stream()
                .map(aamZoneSink -> transformZoneSink2Device(aamZoneSink))
                .toList();
    }

    /**
     * Resolves the zone sink to its device sink, then to the device, whose string id is reported
     * as the MAC. It then looks for the first PHYSICAL zone holding the same sink. Any exception
     * in that search is logged and swallowed, leaving zoneId null and no path.
     */
    private DeviceShortJson transformZoneSink2Device(AamZoneSink aamZoneSink) {
        DeviceShortJson deviceShortJson = new DeviceShortJson();
        AamDev aamDev = aamDevDao.getDevice(aamDevSinkDao.getAamDevSink(aamZoneSink.getSinkid()).getDevid());
        deviceShortJson.setMac(aamDev.getStringid());
        deviceShortJson.setName(aamDev.getName());
        try {
            aamZoneSinkDao.listBySinkId(aamZoneSink.getSinkid())
                    .stream()
                    .filter(zs -> aamZoneDao.getAamZone(zs.getZoneid()).getType().equals(NetspkEAamZoneType.PHYSICAL.getCode()))
                    .findFirst()
                    .ifPresent(zs -> deviceShortJson.setZoneId(zs.getZoneid()));
        } catch (Exception ex){
            log.error("error in transformZoneSink2Device ", ex);
        }
        if (deviceShortJson.getZoneId() != null) {
            deviceShortJson.setPath(ZoneUtil.constructPath(deviceShortJson.getZoneId(), aamZoneDao, aamZoneBindDao));
        }

        return deviceShortJson;
    }

    /**
     * Each bound child zone id is turned into a brief, including the child's details, by ZoneUtil.
     */
    private List<ZoneBriefJson> extractZones(AamZone aamZone) {
        List<AamZoneBind> aamZoneBinds = aamZoneBindDao.listByZoneId(aamZone.getId());

        return aamZoneBinds.stream()
                .map(aamZoneBind -> ZoneUtil.constructZoneBrief(aamZoneBind.getChildid(), aamZoneDao, aamZoneBindDao))
                .toList();
    }

    private List<AccessoryShortJson> extractAccessories(AamZone aamZone) {
        List<AamZoneAccessory> aamZoneAccessories = aamZoneAccessoryDao.getByZone(aamZone.getId());

        return aamZoneAccessories.stream()
                .map(this::transformToShortJson)
                .toList();
    }

    /**
     * The serial number is always left null, and the status is null when the accessory has no stat
     * row.
     */
    private AccessoryShortJson transformToShortJson(AamZoneAccessory aamZoneAccessory) {
        AccessoryShortJson result = new AccessoryShortJson();
        result.setId(aamZoneAccessory.getAccessoryid());
        result.setSerialNumber(null);
        result.setStatus(aamZoneAccessory.getAccessory().getStat() != null ? aamZoneAccessory.getAccessory().getStat().getStateEnum() : null);
        result.setName(aamZoneAccessory.getAccessory().getName());

        result.setAccessoryHostDevice(AccessoryUtil.extractHostDevice(aamZoneAccessory.getAccessory()));

        return result;
    }


    /**
     * The volume control is the parent and the bound zone is the child, which is what the bind
     * diff matches on.
     */
    private AamZoneBind createBind(int zoneId, int physicalZoneId) {
        AamZoneBind result = new AamZoneBind();
        result.setChildid(physicalZoneId);
        result.setZoneid(zoneId);
        return result;
    }

    /**
     * The device is loaded with its sinks by MAC, and it must have exactly one sink; otherwise the
     * request fails with status 503 and the MAC as the error parameter.
     */
    private AamZoneSink createSink(int zoneId, String mac) {
        AamDev device = aamDevDao.getDeviceAndSinks(mac);
        List<AamDevSink> devSinks = device.getDevSinks();
        if (devSinks.size() != 1) {
            throw new AxisErrorException(prepareAxisErrorResponse(AXIS_AAM_ONE_SINK_PER_DEVICE, 503, mac));
        }
        AamZoneSink result = new AamZoneSink();

        result.setSinkid(devSinks.get(0).getId());
        result.setZoneid(zoneId);
        return result;
    }


}
