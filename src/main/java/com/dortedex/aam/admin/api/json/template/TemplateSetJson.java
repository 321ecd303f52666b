/*
 * Groups day schedulers under a name and a list of days within one template. Lombok equals
 * compares id, templateId, name, days and the scheduler lists element by element, so two sets are
 * equal only when every nested DaySchedulerJson is equal too, and list order matters.
 */
package com.dortedex.aam.admin.api.json.template;

import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.DaysEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A set of day schedulers of a template, used on the given days. Equality covers all fields, so an
 * update is detected by equals.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
public class TemplateSetJson {

    @Schema(description = "Id of template set")
    private Integer id;

    @Schema(description = "Id of the template the set belongs to")
    private Integer templateId;

    @Schema(description = "Name of template set")
    private String name;

    @Schema(description = "Days the set is used on")
    private List<DaysEnum> days;

    @Schema(description = "Schedulers of the set")
    private List<@Valid DaySchedulerJson> schedulers;
}
