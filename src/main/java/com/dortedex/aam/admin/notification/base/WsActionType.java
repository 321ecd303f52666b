/*
 * Translates the numeric action code of a row-change event into the action name that notification
 * items carry, using a linear scan over the three constants.
 */
package com.dortedex.aam.admin.notification.base;

import com.dortedex.aam.admin.notification.SubscribeEvent;

import cz.nn.common.persistence.enums.HasCode;

import lombok.Getter;

/**
 * Action of a notification item. The code is the event code E of a row-change event: the
 * triggers in schema-notify.sql send 0 for an insert, 1 for an update and 2 for a delete.
 */
public enum WsActionType implements HasCode {
    ADDED(0),
    UPDATED(1),
    REMOVED(2);

    @Getter
    private final int code;

    WsActionType(int code) {
        this.code = code;
    }

    /**
     * The action for the event's code, or null when the code is missing or unknown.
     */
    public static WsActionType getEnumAction(SubscribeEvent event) {
        // A null event and a missing code are treated alike.
        if (event == null || event.getE() == null) {
            return null;
        }
        for (WsActionType type : values()) {
            // E is unboxed only after the null check above. For example, E = 1 returns UPDATED,
            // and E = 5 matches nothing and falls through to null.
            if (type.code == event.getE()) {
                return type;
            }
        }
        return null;
    }
}
