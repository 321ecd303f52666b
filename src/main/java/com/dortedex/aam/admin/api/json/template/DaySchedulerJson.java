/*
 * Describes one scheduler of a template set. It says when within a day the scheduler fires, either
 * at fixed clock times or relative to opening hours, and whether it queues, autostarts and is
 * enabled. Only the list matching timeSchedulingType is meant to be filled, and isTimevalid checks
 * this; JsonIgnore keeps that check out of the JSON. Lombok equals and hashCode cover every field,
 * lists included, so TemplateSetJson equality depends on them.
 */
package com.dortedex.aam.admin.api.json.template;

import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.RelativeOpenTimeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.SpecificTimeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.scheduler.TimeSchedulingEnum;
import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The timing of a scheduler within a day: specific times or times relative to the opening hours.
 */
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
public class DaySchedulerJson {

    @Schema(description = "Id of scheduler", example = "123")
    private Integer id;

    @Schema(description = "Name of scheduler", example = "name1")
    private String name;

    @Schema(description = "Type of time scheduling", example = "SPECIFIC_TIME")
    private TimeSchedulingEnum timeSchedulingType;

    @Schema(description = "Populated when timeSchedulingType=RELATIVE_TO_OPENING_HOUR.")
    private List<@Valid RelativeOpenTimeJson> relativeTimes;

    @Schema(description = "Populated when timeSchedulingType=SPECIFIC_TIME.")
    private List<@Valid SpecificTimeJson> specificTimes;

    /**
     * Primitive, so a missing value deserializes as false.
     */
    @Schema(description = "Whether the source may wait in the queue when it overlaps another one", example = "false")
    private boolean queueable;

    /**
     * Boxed, unlike queueable, so null stays distinct from false here and in enabled.
     */
    @Schema(description = "Start event automatically", example = "true")
    private Boolean autostart;

    @Schema(description = "Flag to disable generating events from the scheduler", example = "true")
    private Boolean enabled;

    /**
     * The list matching timeSchedulingType must be non-empty; a specific time needs a start, and
     * an end, when given, must be after the start. A missing type passes here (it is checked as
     * NotNull where required).
     */
    @JsonIgnore
    public boolean isTimevalid() {
        if (timeSchedulingType == TimeSchedulingEnum.RELATIVE_TO_OPENING_HOUR) {
            return relativeTimes != null && !relativeTimes.isEmpty();
        }
        if (timeSchedulingType == TimeSchedulingEnum.SPECIFIC_TIME) {
            // Example: a specific time from 08:00 to 07:00 fails, and 08:00 to 08:00 also fails
            // because isAfter is strict; 08:00 with no end passes. One bad entry fails the whole
            // list.
            return specificTimes != null && !specificTimes.isEmpty()
                    && specificTimes.stream().allMatch(time -> time.getStartTime() != null
                    && (time.getEndTime() == null || time.getEndTime().isAfter(time.getStartTime())));
        }
        return true;
    }
}
