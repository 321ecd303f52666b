/*
 * Plain constants whose ordinals and compareTo order follow the order they are declared in.
 */
package com.dortedex.aam.admin.enums;

public enum AgendaItemStatus {
    PLAYING,
    STOPPED,
    INACTIVE_NO_DATA,
    ERROR,
    /** A scheduler event that is not running now. */
    SCHEDULED;
}
