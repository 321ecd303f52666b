/*
 * Every extractor goes through categories(), which turns a missing prop or missing category list
 * into an empty list, and first(), which reads one field from the first category. Because of that,
 * no method here throws on a zone without a prop. Each offset and the mute code is returned as
 * stored, with no scaling. extractMuteEnable alone reads the prop itself instead of a category.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.db.model.sub.AamPropCategory;
import com.dortedex.aam.admin.db.model.sub.AamZone;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * Reads the settings of a volume control (an aam_zone of type VOLUME) from its prop categories. All
 * categories of a volume control hold the same values (they are written from one prototype), so
 * the first one is read. Offsets are in thousandths, as stored; null when the zone has no prop or
 * no categories.
 */
public class VolumeControlUtils {

    private VolumeControlUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The source categories the control adjusts, in the order of its prop categories.
     */
    public static List<NetspkEAamSourceCategory> extractCategories(AamZone aamZone) {
        // Categories whose aam category is unset are dropped, so the list can be shorter than the
        // prop's categories; an empty prop gives an empty list, never null.
        return categories(aamZone).stream()
                .map(AamPropCategory::getAamCategory)
                .filter(Objects::nonNull)
                .map(category -> category.getTypeEnum())
                .toList();
    }

    public static Integer extractCurrentOffset(AamZone aamZone) {
        return first(aamZone, AamPropCategory::getVolume);
    }

    public static Integer extractDefaultOffset(AamZone aamZone) {
        return first(aamZone, AamPropCategory::getDefvolume);
    }

    public static Integer extractMaxOffset(AamZone aamZone) {
        return first(aamZone, AamPropCategory::getMaxvolume);
    }

    public static Integer extractMinOffset(AamZone aamZone) {
        return first(aamZone, AamPropCategory::getMinvolume);
    }

    /**
     * True only for a stored TRUE; FALSE and DEFAULT (never set) read as not muted.
     */
    public static Boolean extractMute(AamZone aamZone) {
        Integer mute = first(aamZone, AamPropCategory::getMute);
        if (mute == null) {
            // A null here means either no categories, which gives null like the other extractors,
            // or a first category whose mute is unset, which reads as not muted.
            return categories(aamZone).isEmpty() ? null : Boolean.FALSE;
        }
        return mute == NetspkEAamDefaultBool.TRUE.getCode();
    }

    /**
     * Whether the control may be muted (aam_prop.muteenable).
     */
    public static Boolean extractMuteEnable(AamZone aamZone) {
        return aamZone.getAamProp() == null ? null : aamZone.getAamProp().getMuteenable();
    }

    private static List<AamPropCategory> categories(AamZone aamZone) {
        // A null category list is treated as empty, so first() and extractCategories never see
        // null.
        if (aamZone.getAamProp() == null || aamZone.getAamProp().getAamPropCategories() == null) {
            return List.of();
        }
        return aamZone.getAamProp().getAamPropCategories();
    }

    private static Integer first(AamZone aamZone, Function<AamPropCategory, Integer> field) {
        List<AamPropCategory> categories = categories(aamZone);
        // A first category that is present but has this field unset also yields null.
        return categories.isEmpty() ? null : field.apply(categories.getFirst());
    }
}
