/*
 * Generic holder serialized to subscribers, with data typed per topic and the action as a plain
 * string. Lombok generates accessors and an empty constructor, so items are built empty and then
 * filled.
 */
package com.dortedex.aam.admin.notification.base;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One entry of the params list of an "update" notification.
 *
 * @param <T> type of data
 */
@Getter
@Setter
@NoArgsConstructor
public class NotificationItem<T> {

    @Schema(description = "Changed data; absent when reloadNeeded is true")
    private T data;

    @Schema(description = "ADDED, UPDATED or REMOVED")
    private String action;

    @Schema(description = "Topic the item was sent to")
    private String topic;

    /**
     * A primitive, so it defaults to false and is always present when serialized.
     */
    @Schema(description = "True when the client must reload all data of the topic")
    private boolean reloadNeeded;
}
