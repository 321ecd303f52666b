/*
 * Describes a volume control in the admin API. Nearly every property is a JsonNullable that starts
 * undefined, so a field left out of a payload can be told apart from one sent as null. Bean
 * Validation bounds the offsets, checks the name pattern and cascades into zone and device
 * entries. Three AssertTrue methods keep the current and default offsets between the minimum and
 * maximum.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonInclude;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.AssertTrue;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Pattern;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@FieldNameConstants
@Getter
@Setter
public class VolumeControlJson {
    /**
     * Plain string rather than JsonNullable, marked read only in the schema.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(example = "5", description = "Id of volume control. Readonly property.", accessMode = Schema.AccessMode.READ_ONLY)
    private String id;

    /**
     * The pattern accepts words separated by whitespace, with none at the start or end: "Room 1"
     * passes, while " Room 1" and "Room 1 " do not.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Pattern(regexp = "^[^\\s]+(\\s+[^\\s]+)*$")
    @Schema(example = "Room 1 controller", description = "Name of volume control", implementation = String.class)
    private JsonNullable<String> name = JsonNullable.undefined();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Valid
    @Schema(description = "List of physical zones which should be bind to volume control", implementation = ZoneBriefJson.class)
    private JsonNullable<@Valid List<@Valid ZoneBriefJson>> zones = JsonNullable.undefined();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Valid
    @ArraySchema(schema = @Schema(description = "List of devices which should be bind to volume control", implementation = DeviceShortJson.class))
    private JsonNullable<@Valid List<@Valid DeviceShortJson>> devices = JsonNullable.undefined();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(implementation = NetspkEAamSourceCategory[].class, description = "Content types which should be adjusted by the volume control", example = "[\"MUSIC\"]")
    private JsonNullable<List<NetspkEAamSourceCategory>> contentTypes = JsonNullable.undefined();

    /**
     * Min and Max bound this to -100..100, as they do maxOffset; currentOffset and defaultOffset
     * carry no such bounds and are held to this range only through the AssertTrue checks below.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Min(-100L)
    @Max(100L)
    @Schema(example = "-20000", description = "Min volume which can be set", implementation = Integer.class)
    private JsonNullable<Integer> minOffset = JsonNullable.undefined();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Min(-100L)
    @Max(100L)
    @Schema(example = "20000", description = "Max volume which can be set", implementation = Integer.class)
    private JsonNullable<Integer> maxOffset = JsonNullable.undefined();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(example = "20000", description = "Actual volume which is set", implementation = Integer.class)
    private JsonNullable<Integer> currentOffset = JsonNullable.undefined();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(example = "20000", description = "Default volume which is set upon reset to default volume action", implementation = Integer.class)
    private JsonNullable<Integer> defaultOffset = JsonNullable.undefined();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(example = "FALSE", description = "Flag whether the controller is muted.", implementation = Boolean.class)
    private JsonNullable<Boolean> mute = JsonNullable.undefined();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(example = "TRUE", description = "Flag whether the mute flag can be changed.", implementation = Boolean.class)
    private JsonNullable<Boolean> muteEnable = JsonNullable.undefined();

    /**
     * Unlike zones and devices, these entries carry no Valid mark, so their own constraints are
     * not cascaded.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(implementation = AccessoryShortJson[].class, description = "Assigned accessories. Can be uset also to assigna or unassign accessories.")
    private JsonNullable<List<AccessoryShortJson>> accessories = JsonNullable.undefined();

    /**
     * Passes unless both bounds are present and non-null, so a payload that sets only one bound is
     * not compared here. Example: min 10 with max -5 fails, and min 10 with max undefined passes.
     */
    @AssertTrue(message = "MinOffset cannot be larger than MaxOffset")
    private boolean isValidMinMax() {
        // The get() null checks matter because the comparison unboxes the Integers, and a present
        // null would throw NullPointerException.
        if (minOffset == null || !minOffset.isPresent() || maxOffset == null || !maxOffset.isPresent()
                || minOffset.get() == null || maxOffset.get() == null) {
            return true;
        }
        return minOffset.get() <= maxOffset.get();
    }

    /**
     * Skipped unless min, current and max are all present and non-null; current must then lie
     * between them inclusively. With min -20 and max 10, a current of 10 passes and 11 fails.
     */
    @AssertTrue(message = "CurrentOffset cannot be larger than MaxOffset or smaller than MinOffset")
    private boolean isValidCurrent() {
        if (minOffset == null || !minOffset.isPresent() || currentOffset == null || !currentOffset.isPresent()|| maxOffset == null || !maxOffset.isPresent()
                || minOffset.get() == null || currentOffset.get() == null || maxOffset.get() == null) {
            return true;
        }
        int min = minOffset.get();
        int curr = currentOffset.get();
        int max = maxOffset.get();

        return min <= curr && curr <= max;
    }

    /**
     * Applies the same inclusive rule to defaultOffset: with min -20 and max 10, a default of -20
     * passes and -21 fails.
     */
    @AssertTrue(message = "DefaultOffset cannot be larger than MaxOffset or smaller than MinOffset")
    private boolean isValidDefault() {
        if (minOffset == null || !minOffset.isPresent() || defaultOffset == null || !defaultOffset.isPresent() || maxOffset == null || !maxOffset.isPresent()
                || minOffset.get() == null || defaultOffset.get() == null || maxOffset.get() == null) {
            return true;
        }
        int min = minOffset.get();
        int def = defaultOffset.get();
        int max = maxOffset.get();

        return min <= def && def <= max;
    }
}
