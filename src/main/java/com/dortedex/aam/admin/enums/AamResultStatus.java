package com.dortedex.aam.admin.enums;

/**
 * A result status of one result type (e.g. AamFsResultStatus for file results). Fields of this
 * type hold one of the implementing enums' constants.
 */
public interface AamResultStatus {
}
