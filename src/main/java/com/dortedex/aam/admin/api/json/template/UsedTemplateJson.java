/*
 * Pairs a full TemplateJson with the period it is scheduled for. ZoneJson lists these read-only,
 * mirroring UsedInZoneJson from the zone's side.
 */
package com.dortedex.aam.admin.api.json.template;

import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.PeriodSchedulerJson;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class UsedTemplateJson {

    @Schema(description = "Scheduled template")
    private TemplateJson template;

    @Schema(description = "Period the template is scheduled for")
    private PeriodSchedulerJson interval;
}
