/*
 * Moves display profile settings between the stored AamDisplayProfile row and the
 * DisplayProfileJson of the API. transformToDb is a partial update that overwrites only what the
 * JSON carries, so a request can change one setting and keep the rest, while transformToJson
 * copies every field back. Colours pass through SchedulerServiceUtils (hex text to ARGB int and
 * back), and availability is stored as its code and read back through EnumConverterBase.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.api.json.visualprofile.DisplayProfileJson;
import com.dortedex.aam.admin.api.json.visualprofile.EdisplayAvailability;
import com.dortedex.aam.admin.db.model.sub.AamDisplayProfile;

import cz.nn.common.persistence.enums.EnumConverterBase;

/**
 * Copies display profiles between the table row and the JSON. Colours are stored as ARGB ints with
 * an opaque alpha (e.g. "#111111" is 0xFF111111) and shown as "#RRGGBB".
 */
public final class DisplayProfileUtil {

    private DisplayProfileUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Copies the fields the JSON holds (non-null) onto the row; the others stay as they are.
     */
    public static void transformToDb(AamDisplayProfile profile, DisplayProfileJson json) {
        // A null JSON field means the field was not sent, so the stored value is kept; this method
        // never writes null onto the row.
        if (json.getUse24hourClock() != null) {
            profile.setClock24h(json.getUse24hourClock());
        }
        if (json.getShowDate() != null) {
            profile.setShowdate(json.getShowDate());
        }
        if (json.getShowSeconds() != null) {
            profile.setShowseconds(json.getShowSeconds());
        }
        if (json.getDisplayLanguage() != null) {
            profile.setLanguageEnum(json.getDisplayLanguage());
        }
        if (json.getBackgroundColourHex() != null) {
            // A text that is not hex makes getHexToRgb throw NumberFormatException, and the fields
            // before it are then already set on the row; "#abc" is stored as 0xFFAABBCC.
            profile.setBackcolour(SchedulerServiceUtils.getHexToRgb(json.getBackgroundColourHex()));
        }
        if (json.getFontColourHex() != null) {
            profile.setFontcolour(SchedulerServiceUtils.getHexToRgb(json.getFontColourHex()));
        }
        if (json.getDisplayAvailability() != null) {
            // Only the enum's int code goes into the row; transformToJson turns it back into the
            // enum.
            profile.setAvailability(json.getDisplayAvailability().getCode());
        }
        if (json.getStandbyTime() != null) {
            profile.setStandbytime(json.getStandbyTime());
        }
        if (json.getAdaptive() != null) {
            profile.setAdaptive(json.getAdaptive());
        }
        if (json.getRangeMin() != null) {
            profile.setRangemin(json.getRangeMin());
        }
        if (json.getRangeMax() != null) {
            profile.setRangemax(json.getRangeMax());
        }
        if (json.getLevel() != null) {
            profile.setLevel(json.getLevel());
        }
    }

    public static void transformToJson(AamDisplayProfile profile, DisplayProfileJson json) {
        json.setUse24hourClock(profile.getClock24h());
        json.setShowDate(profile.getShowdate());
        json.setShowSeconds(profile.getShowseconds());
        json.setDisplayLanguage(profile.getLanguageEnum());
        json.setBackgroundColourHex(SchedulerServiceUtils.rgbToHexString(profile.getBackcolour()));
        json.setFontColourHex(SchedulerServiceUtils.rgbToHexString(profile.getFontcolour()));
        // A converter is built on each call to map the stored code back to EdisplayAvailability.
        json.setDisplayAvailability(new EnumConverterBase<>(EdisplayAvailability.class).convertToEntityAttribute(profile.getAvailability()));
        json.setStandbyTime(profile.getStandbytime());
        json.setAdaptive(profile.getAdaptive());
        json.setRangeMin(profile.getRangemin());
        json.setRangeMax(profile.getRangemax());
        json.setLevel(profile.getLevel());
    }
}
