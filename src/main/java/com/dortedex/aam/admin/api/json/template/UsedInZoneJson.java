/*
 * One zone in which a template is scheduled, given as a flat zone, together with the period of
 * that scheduling. TemplateJson lists these read-only.
 */
package com.dortedex.aam.admin.api.json.template;

import com.dortedex.aam.admin.api.json.ZoneShortFlatJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.PeriodSchedulerJson;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class UsedInZoneJson {

    @Schema(description = "Zone the template is scheduled in")
    private ZoneShortFlatJson zone;

    @Schema(description = "Period the template is scheduled for")
    private PeriodSchedulerJson interval;
}
