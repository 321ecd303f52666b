/*
 * Error codes for media library access and file storage. Messages are templates with a {0} and
 * sometimes a {1} slot. Where both appear, {0} is the path, file or URL item, and {1} is the
 * library id, the supported formats, a reason or a status. The _WITH_REASON and _WITH_STATUS
 * variants add that second slot, while their plain twins take only the file name.
 */
package com.dortedex.aam.admin.error;

import cz.nn.common.spring.web.error.ExceptionCodes;

public enum LibraryExceptionCodes implements ExceptionCodes {
    AXIS_AAM_NOTFOUND_LIBRARYFOLDER("Path [{0}] is not a folder in library with ID = [{1}]"),
    AXIS_AAM_ACCESS_FORBIDDEN("Access forbidden to path [{0}] in library with ID = [{1}]"),
    AXIS_AAM_FILE_NOTFOUND("File not found [{0}]"),
    AXIS_AAM_FILE_NOT_FOUND_ID("File with id:[{0}] not found."),
    AXIS_AAM_PLAYLIST_NOT_FOUND_ID("Playlist with id:[{0}] not found."),
    AXIS_AAM_INVALID_PATH_SEQUENCE("Filename contains invalid path sequence [{0}]"),
    AXIS_AAM_UNSUPPORTED_FORMAT("Unsupported format of file: [{0}]. Supported are only formats: [{1}]"),
    AXIS_AAM_COULD_NOT_STORE_WITH_REASON("Could not store file [{0}]. [{1}]"),
    AXIS_AAM_COULD_NOT_STORE("Could not store file [{0}]"),
    AXIS_AAM_COULD_NOT_PROCESS("Could not process file [{0}]."),
    AXIS_AAM_COULD_NOT_PROCESS_WITH_STATUS("Could not process file [{0}]. [{1}]"),
    AXIS_AAM_FOUND_MORE_ITEMS("Found more items for file [{0}]"),
    /**
     * The 1..10 range appears only in the text; {0} receives the depth that was rejected.
     */
    AXIS_AAM_SEARCH_DEPTH("Search depth should coerce in 1..10, but it is [{0}]"),
    AXIS_AAM_PATH_NOT_DIR("Path [{0}] is not a directory"),
    AXIS_AAM_DIR_TRAVERSAL("Directory traversal attempt detected in file path: [{0}]"),
    AXIS_AAM_BAD_URL("Bad URL. Library ID = [{0}]"),
    AXIS_AAM_URL_NOT_FOUND_IN_LIBRARY("URL with libItemId [{0}] not found in library [{1}]"),
    /**
     * The limits 1 and 220 here, and 259 for absolute paths below, are fixed in the message text
     * and not checked by this enum.
     */
    AXIS_AAM_INVALID_DIRECTORY_NAME("Directory name length must not be less than 1 or greater than 220 characters"),
    AXIS_AAM_PATH_LENGTH_EXCEEDS("Absolute path's length exceeds 259 characters."),
    AXIS_AAM_LIBRARY_NOT_FOUND("Library with ID = [{0}] not found"),
    AXIS_AAM_LIBRARY_DIR_UNAVAILABLE("Library with ID = [{0}] has not the content directory available");

    private final String message;

    LibraryExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
