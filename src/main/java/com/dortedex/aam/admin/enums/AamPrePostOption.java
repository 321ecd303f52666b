/*
 * Two choices with no data or behaviour attached to either constant.
 */
package com.dortedex.aam.admin.enums;

public enum AamPrePostOption {
    SYSTEM_DEFAULT,
    CUSTOM;
}
