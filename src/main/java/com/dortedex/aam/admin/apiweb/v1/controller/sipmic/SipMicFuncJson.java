/*
 * Partial-update model for one SIP microphone function, where each JsonNullable field starts
 * undefined so that a property missing from the request can be told apart from one sent as null.
 * Only priority is a plain reference, so for it absence and null look the same.
 * @FieldNameConstants generates constants for the field names.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

import com.dortedex.aam.admin.api.json.LibraryItemJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

/**
 * SIP-MIC Function submit model
 *
 */
@Getter
@Setter
@NoArgsConstructor
@FieldNameConstants
public class SipMicFuncJson {

    @Schema(implementation = String.class)
    private JsonNullable<String> name = JsonNullable.undefined();

    @Schema(implementation = SipMicFuncType.class)
    private JsonNullable<SipMicFuncType> type = JsonNullable.undefined();

    @Schema(implementation = Integer.class)
    private JsonNullable<Integer> zoneId = JsonNullable.undefined();

    @Schema(implementation = Integer.class)
    private JsonNullable<Integer> sourceId = JsonNullable.undefined();

    @Schema(implementation = LibraryItemJson.class)
    private JsonNullable<LibraryItemJson> libraryItem = JsonNullable.undefined();

    private SourcePriorityGroup priority;

    /**
     * Serialized under the JSON name isEnabled while the Java property stays enabled.
     */
    @JsonProperty("isEnabled")
    @Schema(implementation = Boolean.class)
    private JsonNullable<Boolean> enabled = JsonNullable.undefined();

}
