package com.dortedex.aam.admin.enums;

/**
 * File-system result status of a library file.
 */
public enum AamFsResultStatus implements AamResultStatus {
    PATH_NOT_FOUND;
}
