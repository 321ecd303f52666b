/*
 * Gives the server's current local date and time, wrapped in a LocalDateTimeJson, through a static
 * method only.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.api.json.LocalDateTimeJson;

import java.time.LocalDateTime;

/**
 * The server's clock.
 */
public final class TimeUtil {

    private TimeUtil() {
        // Fails loudly if reflection ever calls the constructor.
        throw new IllegalStateException("Utility class");
    }

    /**
     * The local date and time in the server's default time zone.
     */
    public static LocalDateTimeJson getServerTime() {
        return new LocalDateTimeJson(LocalDateTime.now());
    }
}
