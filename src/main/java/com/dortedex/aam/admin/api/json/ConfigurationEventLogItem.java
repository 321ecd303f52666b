/*
 * Event-log entry for a configuration change, adding the change kind and the acting user to the
 * fields inherited from AbstractEventLogItem.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.enums.EventCategory;

import cz.nn.common.enums.DbitfEUpdateEvent;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * A configuration change from the update history.
 */
@Getter
@Setter
public class ConfigurationEventLogItem extends AbstractEventLogItem {

    @Schema(description = "Kind of change")
    private DbitfEUpdateEvent event;

    @Schema(description = "User who made the change")
    private String user;

    /**
     * The constructor fixes the inherited category to CONFIGURATION, so code that builds an entry
     * never has to set it.
     */
    public ConfigurationEventLogItem() {
        this.category = EventCategory.CONFIGURATION;
    }
}
