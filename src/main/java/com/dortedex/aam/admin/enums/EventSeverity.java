/*
 * Has a single constant, so every value of this type is INFO or null.
 */
package com.dortedex.aam.admin.enums;

public enum EventSeverity {
    INFO;
}
