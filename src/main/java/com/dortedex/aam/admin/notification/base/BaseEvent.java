/*
 * Lombok generates accessors and an empty constructor; primaryKey is an Integer and may be null.
 */
package com.dortedex.aam.admin.notification.base;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A row change as the producers see it: lower-case table, primary key, action and the row as JSON.
 */
@Getter
@Setter
@NoArgsConstructor
public class BaseEvent {
    private String table;
    private Integer primaryKey;
    private WsActionType action;
    private String properties;
}
