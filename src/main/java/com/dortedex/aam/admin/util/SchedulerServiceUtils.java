/*
 * Builds the PeriodSchedulerJson of a scheduler row, reading its colour through the colour map and
 * colour DAOs. It also converts colours between hex text and stored ARGB ints in both directions,
 * a pair of conversions DisplayProfileUtil uses too.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.DaysEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.PeriodSchedulerJson;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;
import com.dortedex.aam.admin.orm.dao.AamColourDao;
import com.dortedex.aam.admin.orm.dao.AamColourMapDao;

import java.util.Arrays;
import java.util.Locale;

/**
 * Scheduler periods as JSON, and colour conversions between "#RRGGBB" texts and the ARGB ints that
 * are stored (as java.awt.Color.getRGB gives them: alpha 0xFF in the top byte).
 */
public class SchedulerServiceUtils {

    private static final int OPAQUE = 0xFF000000;

    private SchedulerServiceUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The scheduler's period: its dates, its days (every day when no day mask is stored) and its
     * colour (aam_colour_map), if it has one.
     */
    public static PeriodSchedulerJson transformToJsonPeriod(DbItfSchedulers scheduler, AamColourMapDao aamColourMapDao,
                                                            AamColourDao aamColourDao) {
        PeriodSchedulerJson period = new PeriodSchedulerJson();
        period.setStartDate(scheduler.getStartdate());
        period.setEndDate(scheduler.getEnddate());
        Integer mask = scheduler.getDaymask();
        // Each DaysEnum code is one bit: a mask holding the bits of two days yields those two days
        // in DaysEnum order, and a null mask yields all days.
        period.setDays(Arrays.stream(DaysEnum.values())
                .filter(day -> mask == null || (mask & day.getCode()) != 0)
                .toList());
        // A map row whose colour row is missing leaves the colour unset, as does a scheduler
        // without a map row.
        aamColourMapDao.findBySchedulerId(scheduler.getId())
                .flatMap(colourMap -> aamColourDao.findById(colourMap.getColourid()))
                .ifPresent(colour -> {
                    period.setColorId(colour.getId());
                    period.setColorHex(rgbToHexString(colour.getRgb()));
                });
        return period;
    }

    /**
     * "#FFCC33" (the '#' may be left out) gives 0xFFFFCC33, and "#fa0" equals "#ffaa00"; null gives
     * null. Throws NumberFormatException for a text that is no hex number.
     */
    public static Integer getHexToRgb(String hex) {
        if (hex == null) {
            return null;
        }
        String digits = hex.startsWith("#") ? hex.substring(1) : hex;
        if (digits.length() == 3) {
            // Each digit is doubled, so "fa0" becomes "ffaa00" before parsing.
            digits = digits.replaceAll("(.)", "$1$1");
        }
        // Six hex digits give at most 0xFFFFFF, so the OR only sets the alpha byte: "111111" gives
        // 0xFF111111.
        return OPAQUE | Integer.parseInt(digits, 16);
    }

    /**
     * 0xFFFFCC33 gives "#FFCC33" (alpha dropped); null gives null.
     */
    public static String rgbToHexString(Integer rgb) {
        if (rgb == null) {
            return null;
        }
        // The mask drops the alpha byte and %06X pads to six upper-case digits: 0xFF0000FF gives
        // "#0000FF".
        return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
    }
}
