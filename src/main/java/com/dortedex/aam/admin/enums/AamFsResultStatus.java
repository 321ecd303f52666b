/*
 * Implements the marker AamResultStatus, so its constants can fill fields typed by that interface.
 */
package com.dortedex.aam.admin.enums;

/**
 * File-system result status of a library file.
 */
public enum AamFsResultStatus implements AamResultStatus {
    OK,
    PATH_NOT_FOUND,
    /**
     * The file exists but the engine reported another failure for it.
     */
    ERROR;
}
