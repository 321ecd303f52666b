/*
 * Converts one volume-control zone into the VolumeController API object. Binds and sinks are read
 * through the DAOs passed in, and the zone's settings through VolumeControlUtils. Only static use
 * is possible.
 */
package com.dortedex.aam.admin.operationalapi.volumeControllers;

import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.operationalapi.targets.TargetType;
import com.dortedex.aam.admin.orm.dao.AamZoneBindDao;
import com.dortedex.aam.admin.orm.dao.AamZoneSinkDao;
import com.dortedex.aam.admin.util.VolumeControlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Builds the Operational API view of a volume control zone. Stored offsets are thousandths; the API
 * shows the current offset as a decimal and the limits as whole numbers.
 */
public class VolumeControllersUtil {

    private VolumeControllersUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Targets are the bound zones ("zon_" + child id) followed by the sinks ("dev_" + sink id).
     */
    public static VolumeController transformToJson(AamZone aamZone, AamZoneBindDao aamZoneBindDao, AamZoneSinkDao aamZoneSinkDao) {
        VolumeController result = new VolumeController();
        // The controller id is the bare zone id, with no target prefix, for example "12".
        result.setId(aamZone.getId().toString());
        result.setNiceName(aamZone.getName());

        List<String> targets = new ArrayList<>();
        // All bound zones are added first, in DAO order, then all sinks, so the list order depends
        // on kind rather than on id.
        aamZoneBindDao.listByZoneId(aamZone.getId())
                .forEach(bind -> targets.add(TargetType.ZONE.getPrefix() + bind.getChildid()));
        aamZoneSinkDao.listByZoneId(aamZone.getId())
                .forEach(sink -> targets.add(TargetType.DEVICE.getPrefix() + sink.getSinkid()));
        result.setTargets(targets);

        // Categories without a content class are filtered out rather than left as null entries.
        result.setContentClasses(VolumeControlUtils.extractCategories(aamZone).stream()
                .map(VolumeControllerContentClass::fromCategory)
                .filter(Objects::nonNull)
                .toList());

        Integer current = VolumeControlUtils.extractCurrentOffset(aamZone);
        Integer max = VolumeControlUtils.extractMaxOffset(aamZone);
        Integer min = VolumeControlUtils.extractMinOffset(aamZone);
        // Floating division keeps the fraction: a stored -2500 gives -2.5. A null offset stays
        // null.
        result.setVolumeOffset(current == null ? null : current / 1000.d);
        // Integer division truncates toward zero: 2500 gives 2 and -2500 gives -2, so a stored
        // 2700 shows as 2.
        result.setMaxPositiveVolumeOffset(max == null ? null : max / 1000);
        result.setMaxNegativeVolumeOffset(min == null ? null : min / 1000);
        result.setMuted(VolumeControlUtils.extractMute(aamZone));
        result.setAllowMute(VolumeControlUtils.extractMuteEnable(aamZone));
        return result;
    }
}
