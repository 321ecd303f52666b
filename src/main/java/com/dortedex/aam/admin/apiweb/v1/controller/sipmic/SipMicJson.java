/*
 * Partial-update model for a SIP microphone device and its twelve function slots. It uses
 * JsonNullable so that a property left out of the request stays undefined, while an explicit null
 * is kept as a defined empty value. Each slot nests a function model of the same partial kind and
 * carries the same zone-existence constraint, so the rule applies the same way to all twelve.
 * Field-name constants are generated for the fields.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

import com.dortedex.aam.admin.validation.annotation.SipMicFuncZoneExists;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

/**
 * SIP-MIC submit model
 *
 */
@Getter
@Setter
@NoArgsConstructor
@FieldNameConstants
public class SipMicJson {

    /**
     * Starts undefined like the other wrapped fields, so a request without mac leaves it undefined
     * rather than null.
     */
    @Schema(implementation = String.class)
    private JsonNullable<String> mac = JsonNullable.undefined();

    @Schema(implementation = String.class)
    private JsonNullable<String> name = JsonNullable.undefined();

    @Schema(implementation = RegisteredEnum.class)
    private JsonNullable<RegisteredEnum> status = JsonNullable.undefined();

    @Schema(implementation = String.class)
    private JsonNullable<String> ipAddress = JsonNullable.undefined();

    /**
     * Unlike the other properties this is a plain Boolean, so an omitted value and a null one both
     * leave it null.
     */
    private Boolean isSipMic;

    /**
     * The slots are separate properties, not a list, so adding a slot means declaring a new field
     * with the same annotations.
     */
    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func1 = JsonNullable.undefined();

    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func2 = JsonNullable.undefined();

    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func3 = JsonNullable.undefined();

    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func4 = JsonNullable.undefined();

    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func5 = JsonNullable.undefined();

    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func6 = JsonNullable.undefined();

    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func7 = JsonNullable.undefined();

    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func8 = JsonNullable.undefined();

    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func9 = JsonNullable.undefined();

    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func10 = JsonNullable.undefined();

    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func11 = JsonNullable.undefined();

    @SipMicFuncZoneExists
    @Schema(implementation = SipMicFuncJson.class)
    private JsonNullable<SipMicFuncJson> func12 = JsonNullable.undefined();


}
