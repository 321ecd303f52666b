/*
 * Three plain constants with no fields, ordered ONE_WAY, TWO_WAY, PLAY_FILE.
 */
package com.dortedex.aam.admin.enums;

public enum OperatorInterfaceShortcutType {
    ONE_WAY,
    TWO_WAY,
    PLAY_FILE;
}
