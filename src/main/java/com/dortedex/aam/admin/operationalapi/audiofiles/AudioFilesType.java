/*
 * Tells whether an AudioFiles entry is a single file or a playlist.
 */
package com.dortedex.aam.admin.operationalapi.audiofiles;

public enum AudioFilesType {
    FILE,
    PLAYLIST
}
