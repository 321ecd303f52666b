/*
 * Turns the stored path of a library item into a title to show.
 */
package com.dortedex.aam.admin.util;

/**
 * Helpers for content-library items.
 */
public class LibraryUtil {

    private LibraryUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The file name of the path without its directories and extension: "ads/Summer sale.mp3" gives
     * "Summer sale". Both '/' and '\' separate directories; null gives null.
     */
    public static String getFileTitle(String path) {
        if (path == null) {
            return null;
        }
        // With no separator, lastIndexOf gives -1, so the whole path is the name.
        String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        // The test dot > 0 keeps a leading-dot name such as ".jingle" whole; "a.b.mp3" gives
        // "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
