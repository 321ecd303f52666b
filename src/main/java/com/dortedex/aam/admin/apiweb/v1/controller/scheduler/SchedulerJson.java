/*
 * Request and response model for a scheduler that flattens the fields of a nested day scheduler
 * into its own JSON properties and validates how category, sources and times combine. Name, id,
 * timing type, relative and specific times, queueable, autostart and enabled live only in the
 * ignored day-scheduler object and are reached through delegating accessors, so Jackson and the
 * schema see them as top-level properties. Bean Validation runs the @AssertTrue methods alongside
 * the field and getter constraints. The time check hands every non-announcement category to the
 * day scheduler's own rule.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

import com.dortedex.aam.admin.api.json.SchedulerSourceJson;
import com.dortedex.aam.admin.api.json.template.DaySchedulerJson;
import com.dortedex.aam.admin.apiweb.v1.controller.event.EventJson;
import com.dortedex.aam.admin.validation.annotation.SupportedCharset;
import com.dortedex.aam.admin.validation.annotation.VisualProfileExists;
import com.dortedex.aam.admin.validation.annotation.ZoneExists;
import com.fasterxml.jackson.annotation.JsonIgnore;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.AssertTrue;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Scheduler model
 *
 */
@Getter
@Setter
@NoArgsConstructor
public class SchedulerJson extends PeriodSchedulerJson {

    @JsonIgnore
    private DaySchedulerJson daySchedulerJson = new DaySchedulerJson();

    /**
     * The schema lists the zone as required, while the existence validator is given required =
     * false.
     */
    @ZoneExists(required = false)
    @Schema(description = "Id of zone", example = "453", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer zoneId;

    /**
     * The constraint methods below compare category null-safely, so it may be left out when this
     * bean is validated.
     */
    @Schema(description = "Category of source. Ignored for update.", implementation = NetspkEAamSourceCategory.class, example = "ANNOUNCEMENT", requiredMode = Schema.RequiredMode.REQUIRED)
    protected NetspkEAamSourceCategory category;

    @ArraySchema(schema = @Schema(description = "Set of sources", implementation = SchedulerSourceJson.class, requiredMode = Schema.RequiredMode.REQUIRED))
    private List<@Valid SchedulerSourceJson> sources;

    @Schema(description = "TRUE if visual profile should be used. DEFAULT if visual profiles from site should be used. FALSE if no visuals should be used. Only for category ANNOUNCEMENT.")
    private NetspkEAamDefaultBool visualProfileEnabled;

    @VisualProfileExists(required = false)
    @Schema(description = "Id of visual profile.")
    private Long visualProfileId;

    @Schema(description = "Custom text which overrides default text from visual profile.")
    @SupportedCharset(required = false)
    private String customText;

    @Schema(description = "ID of template this scheduler belongs to")
    private Long templateId;

    @Schema(description = "Name of template this scheduler belongs to")
    private String templateName;

    /**
     * Marked read-only in the schema, so it describes output rather than something clients send.
     */
    @Schema(description = "Nearest upcoming event data", example = "", accessMode = Schema.AccessMode.READ_ONLY)
    private EventJson nearestUpcomingEvent;

    /**
     * Id and the properties down to name are not fields of this class but views onto the day
     * scheduler. Setting them through JSON writes straight into that object, and reading returns
     * whatever it holds.
     */
    @Schema(description = "ID of a scheduler. Required for POST /checkOverlap while editing a scheduler.", example = "123")
    public Integer getId() {
        return daySchedulerJson.getId();
    }

    public void setId(Integer id) {
        daySchedulerJson.setId(id);
    }

    /**
     * The not-null constraint sits on the getter because the value has no field in this class for
     * the annotation to sit on.
     */
    @Schema(description = "Type of time scheduling", implementation = TimeSchedulingEnum.class, example = "SPECIFIC_TIME")
    @NotNull
    public TimeSchedulingEnum getTimeSchedulingType() {
        return daySchedulerJson.getTimeSchedulingType();
    }

    public void setTimeSchedulingType(TimeSchedulingEnum timeSchedulingType) {
        daySchedulerJson.setTimeSchedulingType(timeSchedulingType);
    }

    @Schema(description = "Populated when timeSchedulingType=RELATIVE_TO_OPENING_HOUR.", example = "[ {\n" +
            "      \"relativeStartOffset\" : 60,\n" +
            "      \"startRelativeTo\" : \"OPENING\",\n" +
            "      \"relativeEndOffset\" : 10,\n" +
            "      \"endRelativeTo\" : \"CLOSING\"\n" +
            "    } ]")
    public List<RelativeOpenTimeJson> getRelativeTimes() {
        return daySchedulerJson.getRelativeTimes();
    }

    public void setRelativeTimes(List<RelativeOpenTimeJson> relativeTimes) {
        daySchedulerJson.setRelativeTimes(relativeTimes);
    }

    @Schema(description = "Populated when timeSchedulingType=SPECIFIC_TIME.", example = "[ {\n" +
            "      \"startTime\" : \"2021-12-30T12:00:00\",\n" +
            "      \"endTime\" : \"2021-12-30T13:00:00\"\n" +
            "    } ]")
    public List<SpecificTimeJson> getSpecificTimes() {
        return daySchedulerJson.getSpecificTimes();
    }

    public void setSpecificTimes(List<SpecificTimeJson> specificTimes) {
        daySchedulerJson.setSpecificTimes(specificTimes);
    }

    @Schema(description = "true or false together with priority determines what to play when too scheduled sources overlap. For example if this scheduler with queueable=false has higher priority and should play while another source is playing then play rather this source.", example = "false")
    public boolean isQueueable() {
        return daySchedulerJson.isQueueable();
    }

    public void setQueueable(boolean queueable) {
        daySchedulerJson.setQueueable(queueable);
    }

    @Schema(description = "Start event automatically", example = "true")
    public Boolean getAutostart() {
        return daySchedulerJson.getAutostart();
    }

    public void setAutostart(Boolean autoStart) {
        daySchedulerJson.setAutostart(autoStart);
    }

    @Schema(description = "Flag to disale generating events from the scheduler. Disabled schedulers usually used as part of templates.", example = "true")
    public Boolean getEnabled() {
        return daySchedulerJson.getEnabled();
    }

    public void setEnabled(Boolean enabled) {
        daySchedulerJson.setEnabled(enabled);
    }

    @Schema(description = "Name of scheduler", example = "name1", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank
    public String getName() {
        return daySchedulerJson.getName();
    }

    public void setName(String name) {
        daySchedulerJson.setName(name);
    }

    /**
     * Checks if the number of sources fits the category.
     *
     * @return true if valid, false otherwise.
     */
    @AssertTrue(message = "Invalid number of sources. There can only be one source for category ANNOUNCEMENT and sources cannot be empty.")
    private boolean isCategorySourcesValid() {
        // Example: category ANNOUNCEMENT with two sources returns false, and with exactly one it
        // returns true; a null category falls through to the general rule.
        if (NetspkEAamSourceCategory.ANNOUNCEMENT.equals(this.category)) {
            return this.sources != null && this.sources.size() == 1;
        }
        // Every other category, including none, needs at least one source; an empty list fails
        // just like a null one.
        return this.sources != null && !this.sources.isEmpty();
    }

    /**
     * Checks that no source has both sourceId and libraryItem set.
     */
    @AssertTrue(message = "Only one of sourceId or libraryItemId might be filled.")
    private boolean isSourcesValid() {
        // A source with both libraryItem and sourceId fails. A source with only one of them, or
        // with neither, passes here, and the neither case is left to the next check.
        return sources != null &&
                sources.stream().noneMatch(source -> source.getLibraryItem() != null && source.getSourceId() != null);
    }

    /**
     * Checks if one of the sourceId or libraryItem was set.
     */
    @AssertTrue(message = "Missing sourceId")
    private boolean isSourceIdValid() {
        // A null list returns false, so it is reported by this check as well as by the count
        // check.
        if (sources == null) {
            return false;
        }
        for (SchedulerSourceJson source : sources) {
            // A source with neither reference fails, so together with the previous check each
            // source must carry exactly one of sourceId or libraryItem.
            if (source.getLibraryItem() == null && source.getSourceId() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sources of a MUSIC scheduler can't reference library items.
     */
    @AssertTrue(message = "Not valid sources for MUSIC event")
    private boolean isMusicSourcesValid() {
        if (sources == null) {
            return false;
        }
        // Only MUSIC restricts the kind of source: every source must go without a library item, so
        // for example one library item among three sources rejects the whole list. Other
        // categories pass once the list is non-null.
        if (NetspkEAamSourceCategory.MUSIC.equals(this.category)) {
            return sources.stream().allMatch(source -> source.getLibraryItem() == null);
        }
        return true;
    }

    /**
     * Announcements must have no end time; other categories use the day scheduler's time check.
     */
    @AssertTrue(message = "Invalid time")
    protected boolean isTimevalid() {
        // Announcements are checked only on their specific times: each must have no end time, and
        // an empty list passes because allMatch is true when there are no elements. Relative times
        // are not inspected on this path.
        if (NetspkEAamSourceCategory.ANNOUNCEMENT.equals(this.category)) {
            return getSpecificTimes().stream().allMatch(timeJson -> timeJson.getEndTime() == null);
        } else {
            // Every other category, including a null one, uses the day scheduler's rule on the
            // same delegated times.
            return daySchedulerJson.isTimevalid();
        }

    }

}
