package com.dortedex.aam.admin.operationalapi.volumeControllers;

import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropCategory;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.error.VolumeControllerExceptionCodes;
import com.dortedex.aam.admin.orm.dao.AamPropCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamZoneBindDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.AamZoneSinkDao;
import com.dortedex.aam.admin.util.PropCategoryUtil;
import com.dortedex.aam.admin.util.VolumeControlUtils;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor(onConstructor_ = @ConstructorProperties({"aamZoneDao", "aamPropDao", "aamZoneSinkDao", "aamZoneBindDao", "aamPropCategoryDao"}))
@Transactional(readOnly = true)
public class VolumeControllerService {

    private final AamZoneDao aamZoneDao;
    private final AamPropDao aamPropDao;
    private final AamZoneSinkDao aamZoneSinkDao;
    private final AamZoneBindDao aamZoneBindDao;
    private final AamPropCategoryDao aamPropCategoryDao;

    /**
     * Getting one specified volume control data
     *
     * @param id volume control id
     * @return VolumeController
     */
    @Transactional(readOnly = true)
    public VolumeController getOne(String id) {
        // A non-numeric id makes Integer.parseInt throw NumberFormatException before any lookup is
        // done.
        return getOneInternal(Integer.parseInt(id));
    }

    /**
     * Getting all volume controls data
     *
     * @return list of all VolumeController
     */
    @Transactional(readOnly = true)
    public List<VolumeController> getAll() {
        // Only zones of type VOLUME count as volume controllers.
        List<AamZone> volumeZones = this.aamZoneDao.getZones(List.of(NetspkEAamZoneType.VOLUME));
        // A null result from the DAO is passed on as null, not turned into an empty list.
        if (volumeZones != null) {
            return volumeZones.stream()
                    .map(volumeZone -> VolumeControllersUtil.transformToJson(volumeZone, aamZoneBindDao, aamZoneSinkDao)
                    ).toList();
        } else
            return null;
    }

    /**
     * Getting one specified volume control data
     *
     * @param id volume control id
     * @return VolumeController
     */
    private VolumeController getOneInternal(Integer id) {
        AamZone aamZone = this.aamZoneDao.getAamZone(id, NetspkEAamZoneType.VOLUME);

        // A missing zone, or a zone that is not of type VOLUME, becomes a 404 that carries the
        // requested id.
        if (aamZone == null) {
            throw new AxisErrorException(ExceptionCodesUtils
                    .prepareAxisErrorResponse(VolumeControllerExceptionCodes.AXIS_AAM_VOLUME_CONTROL_NOT_FOUND, HttpStatus.NOT_FOUND.value(), new Object[]{id}));
        }

        return VolumeControllersUtil.transformToJson(aamZone, aamZoneBindDao, aamZoneSinkDao);
    }

    /**
     * Update of volume controller
     *
     * @param volumeControllerId    volume controller id
     * @param volumeControllerPatch data for update
     */
    @Transactional
    public void update(String volumeControllerId, VolumeControllerPatch volumeControllerPatch) {
        getOneInternal(Integer.parseInt(volumeControllerId)); // 404 for an unknown id
        AamZone aamZone = this.aamZoneDao.getAamZone(Integer.parseInt(volumeControllerId), NetspkEAamZoneType.VOLUME);


        // preparing update values
        Integer currentOffsetTmp = prepareCurrentOffset(volumeControllerPatch.getVolumeOffset(), aamZone);
        // Offset and mute are both resolved once, before the loop, so every category of the
        // controller gets the same values.
        Boolean muteEnable = getMuteEnable(Integer.parseInt(volumeControllerId));
        Boolean muteTmp = prepareMute(volumeControllerPatch.getMuted(), aamZone, muteEnable);

        List<AamPropCategory> categories = aamZone.getAamProp().getAamPropCategories();
        // If a range check fails inside the loop, the exception is unchecked, so the transaction
        // rolls back. This includes categories that were already saved.
        categories.forEach(aamPropCategory -> {
            // update mute
            PropCategoryUtil.setMute(muteTmp, aamPropCategory);
            // update volume
            aamPropCategory.setVolume(currentOffsetTmp);
            // validation
            validateVolume(aamPropCategory);
            this.aamPropCategoryDao.save(aamPropCategory);
        });
    }

    /**
     * Volume a controller validation if it is in range of max min defined in volume controller
     *
     * @param aamPropCategory data to validate
     */
    private void validateVolume(AamPropCategory aamPropCategory) {
        validateVolume(aamPropCategory.getVolume(), aamPropCategory.getMaxvolume(), aamPropCategory.getMinvolume());

    }

    /**
     * Validation  if volume controller is in range
     *
     * @param volume    current volume
     * @param maxVolume max volume
     * @param minVolume min volume
     */
    private void validateVolume(Integer volume, Integer maxVolume, Integer minVolume) {
        // Both bounds are inclusive and are in thousandths, the same units as the stored volume.
        if (!((volume <= maxVolume) && (volume >= minVolume))) {
            // Bounds are reported in API units, divided by 1000. For example, a stored -80000 is
            // shown as -80.0.
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    VolumeControllerExceptionCodes.AXIS_AAM_CURRENT_VOLUME_MINMAX,
                    HttpStatus.UNPROCESSABLE_ENTITY.value(),
                    new Object[]{maxVolume / 1000.d, minVolume / 1000.d}));
        }
    }

    /**
     * Preparing current volume offset according volume controller patch or aamzone parameters
     *
     * @param volumeOffset volume controller patch volume
     * @param aamZone      zone to take current volume if there is no volumeOffset parameter
     * @return volume offset to store
     */
    private Integer prepareCurrentOffset(Double volumeOffset, AamZone aamZone) {
        Integer currentOffsetTmp;
        // A null offset keeps the zone's current stored offset.
        if (volumeOffset != null) {
            currentOffsetTmp = doubleVolume2Int(volumeOffset);
        } else {
            currentOffsetTmp = VolumeControlUtils.extractCurrentOffset(aamZone);
        }
        return currentOffsetTmp;
    }

    /**
     * Converting double value to int value for database save
     * @param volume double to convert
     * @return int value
     */
    private Integer doubleVolume2Int(Double volume) {
        // Scales to thousandths and truncates toward zero. For example, -5.3339 becomes -5333.9
        // and is stored as -5333. NaN casts to 0, and values outside the int range saturate to
        // Integer.MIN_VALUE or Integer.MAX_VALUE.
        return (int) (volume * 1000);
    }

    /**
     * Preparing current mute parameter according volume controller patch or aamzone parameters
     *
     * @param volumeControllerMute volume controller patch mute
     * @param aamZone              zone to take current mute if there is no mute parameter
     * @param muteEnable           flag if mute is enabled
     * @return current value of mute
     */
    private Boolean prepareMute(Boolean volumeControllerMute, AamZone aamZone, Boolean muteEnable) {
        // Starts from the stored mute, so a patch without a mute value leaves it unchanged.
        Boolean muteTmp = VolumeControlUtils.extractMute(aamZone);
        if (volumeControllerMute != null) {
            muteTmp = extractAndValidateMute(volumeControllerMute, muteTmp, muteEnable);
        }
        return muteTmp;
    }

    /**
     * Validation if new mute value can be set to volume controller
     *
     * @param volumeControllerMute mute from patch
     * @param muteTmp              current mute
     * @param muteEnable           if mute can be enabled
     * @return new mute value
     */
    private Boolean extractAndValidateMute(Boolean volumeControllerMute, Boolean muteTmp, Boolean muteEnable) {
        // Only an explicit false blocks a change; a null muteEnable allows any change. Even when
        // blocked, sending the value already stored is accepted.
        if (muteEnable != null && !muteEnable) {
            if ((muteTmp != null && !muteTmp.equals(volumeControllerMute)) || (
                            muteTmp == null && volumeControllerMute != null)) {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    VolumeControllerExceptionCodes.AXIS_AAM_MUTE_DISABLED,
                    HttpStatus.UNPROCESSABLE_ENTITY.value(), new Object[]{}));
            }
        }
        return volumeControllerMute;
    }

    /**
     * Taking muteEnable parameter from aamProp
     *
     * @param volumeControllerId zone id to take muteEnable parameter
     * @return muteEnable parameter
     */
    private Boolean getMuteEnable(int volumeControllerId) {
        // The mute permission comes from the zone's prop, looked up by the same id.
        AamProp aamProp = this.aamPropDao.loadPropByZone(volumeControllerId);
        return aamProp.getMuteenable();
    }

    /**
     * Do a offsetting of volume of controller
     *
     * @param volumeControllerId     volume controller id to be offseted
     * @param volumeControllerChange offset volume
     */
    @Transactional
    public void offsetVolume(String volumeControllerId, VolumeControllerChange volumeControllerChange) {
        // A change without an offset does nothing and skips every lookup.
        if (volumeControllerChange.getVolumeOffset() == null) {
            return;
        }
        getOneInternal(Integer.parseInt(volumeControllerId)); // 404 for an unknown id
        AamZone aamZone = this.aamZoneDao.getAamZone(Integer.parseInt(volumeControllerId), NetspkEAamZoneType.VOLUME);

        Integer relativeOffset = doubleVolume2Int(volumeControllerChange.getVolumeOffset());
        // The relative step is added to the stored offset and is not clamped. For example, -75000
        // plus -10.0 (-10000) gives -85000, which the range check rejects with 422 when the
        // minimum is -80000.
        Integer currentOffsetTmp = VolumeControlUtils.extractCurrentOffset(aamZone) + relativeOffset;

        // Categories come from a new prop load by zone id, not from the zone fetched above.
        List<AamPropCategory> categories = this.aamPropDao.loadPropByZone(Integer.parseInt(volumeControllerId)).getAamPropCategories();
        categories.forEach(aamPropCategory -> {
            // update volume
            aamPropCategory.setVolume(currentOffsetTmp);
            // validation
            validateVolume(aamPropCategory);
            this.aamPropCategoryDao.save(aamPropCategory);
        });
    }

    /**
     * Switch mute according object value
     */
    @Transactional
    public void toggleMute(String volumeControllerId) {
        getOneInternal(Integer.parseInt(volumeControllerId)); // 404 for an unknown id
        AamZone aamZone = this.aamZoneDao.getAamZone(Integer.parseInt(volumeControllerId), NetspkEAamZoneType.VOLUME);

        Boolean muteOld = VolumeControlUtils.extractMute(aamZone);
        Boolean muteEnable = getMuteEnable(Integer.parseInt(volumeControllerId));
        // The toggled value goes through the same mute check as a patch. Because it always differs
        // from the stored state, a controller with mute disabled always rejects a toggle.
        Boolean muteTmp = prepareMute(!muteOld, aamZone, muteEnable);

        // Only mute is written here. Volumes stay as they are, and no range check runs.
        List<AamPropCategory> categories = aamZone.getAamProp().getAamPropCategories();
        categories.forEach(aamPropCategory -> {
            // update mute
            PropCategoryUtil.setMute(muteTmp, aamPropCategory);
            this.aamPropCategoryDao.save(aamPropCategory);
        });
    }
}
