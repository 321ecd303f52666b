/*
 * The set of reasons that AppErrorUtil.reportException can attach to a refused field.
 */
package com.dortedex.aam.admin.error;

/**
 * Why a request value was refused; AppErrorUtil reports the name as the field's parameter error.
 */
public enum AppReasonType {
    INVALID_LICENCE
}
