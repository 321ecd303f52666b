/*
 * Extends the display profile with two fields for the default profile that devices share: a
 * read-only count of devices that override it, and a write-only request to force it onto those
 * devices.
 */
package com.dortedex.aam.admin.api.json.visualprofile;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@Getter
@Setter
@NoArgsConstructor
@FieldNameConstants(level = AccessLevel.PUBLIC)
public class GlobalDisplayProfileJson extends DisplayProfileJson {
    @Schema(description = "Number of device with overridden default display profile.", accessMode = Schema.AccessMode.READ_ONLY)
    private Long overriddenCount;

    /**
     * Starts undefined, so in a request an omitted field stays distinguishable from an explicit
     * null or false.
     */
    @Schema(description = "If set to true. All devices with overridden default display profiles will be forced to use default one.",
            accessMode = Schema.AccessMode.WRITE_ONLY, implementation = Boolean.class)
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private JsonNullable<Boolean> forceToAllDevices = JsonNullable.undefined();
}
