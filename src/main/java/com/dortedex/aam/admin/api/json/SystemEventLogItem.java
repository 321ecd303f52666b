/*
 * Event log entry with free text. The constructor sets the inherited category to SYSTEM, so every
 * new instance starts out classed as a system event.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.enums.EventCategory;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * A system event.
 */
@Getter
@Setter
public class SystemEventLogItem extends AbstractEventLogItem {

    @Schema(description = "Text of the event")
    private String message;

    public SystemEventLogItem() {
        this.category = EventCategory.SYSTEM;
    }
}
