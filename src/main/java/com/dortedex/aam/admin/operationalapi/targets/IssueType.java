/*
 * Kinds of problem listed in the major and minor lists of TargetsIssues.
 */
package com.dortedex.aam.admin.operationalapi.targets;

public enum IssueType {
    MULTICAST_ERROR,
    OUTPUT_GAIN_LOW,
    UNSUPPORTED_HOST_FW,
    UNSUPPORTED_DEV_TYPE,
    UNSUPPORTED_TRANSPORT
}
