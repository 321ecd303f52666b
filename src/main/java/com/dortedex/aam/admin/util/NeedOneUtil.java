/*
 * Returns the only row of a list and turns zero or several rows into exceptions named after the
 * row type.
 */
package com.dortedex.aam.admin.util;

import cz.nn.nnmapper.exception.NoRecordException;

import java.util.List;

/**
 * Takes the single row of a result that must hold exactly one.
 */
public class NeedOneUtil {

    private NeedOneUtil() {
        throw new IllegalStateException("Utility class");
    }

    /** Throws NoRecordException on no row and IllegalStateException on more than one. */
    public static <T> T getJustOne(List<T> rows, Class<T> type) {
        // A null list fails here with NullPointerException.
        if (rows.isEmpty()) {
            throw new NoRecordException("no " + type.getSimpleName() + " found");
        }
        if (rows.size() > 1) {
            // The type serves only to name the rows in the messages.
            throw new IllegalStateException(rows.size() + " rows of " + type.getSimpleName() + " where one was expected");
        }
        return rows.getFirst();
    }
}
