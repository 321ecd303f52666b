/*
 * Carries one site's settings through the admin API: an integer id, an optional name, three-state
 * muted and enabled flags, and organization details marked read-only in the schema. Lombok
 * generates the accessors and a nested Fields class of field-name string constants. The schema
 * annotations feed the OpenAPI description.
 */
package com.dortedex.aam.admin.api.json;


import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@FieldNameConstants
public class SiteJson {
    @Schema(example = "1", description = "ID of site")
    @Getter
    @Setter
    private Integer id;

    /**
     * Starts as JsonNullable.undefined() so a name left out of the JSON can be told apart from one
     * sent as explicit null. Callers check isPresent() before get().
     */
    @Schema(example = "Name1", implementation = String.class, description = "Name of site (optional)")
    @Getter
    @Setter
    private JsonNullable<String> name = JsonNullable.undefined();

    /**
     * Undefined when omitted. Once present it holds DEFAULT, FALSE or TRUE, or null if the client
     * sent null. enabled below follows the same rule.
     */
    @Schema(example = "TRUE", implementation = NetspkEAamDefaultBool.class, description = "Returns whether site is muted, possible values: DEFAULT, FALSE, TRUE")
    @Getter
    @Setter
    private JsonNullable<NetspkEAamDefaultBool> muted = JsonNullable.undefined();

    @Schema(example = "TRUE", implementation = NetspkEAamDefaultBool.class, description = "Returns whether site is enabled, possible values: DEFAULT, FALSE, TRUE")
    @Getter
    @Setter
    private JsonNullable<NetspkEAamDefaultBool> enabled = JsonNullable.undefined();

    /**
     * READ_ONLY affects only the generated schema. The class still has a public setter for both
     * organization fields.
     */
    @Schema(example = "4318SCZOIHF", implementation = String.class, description = "Id of organization under which is this instance of AAM Pro licensed", accessMode = Schema.AccessMode.READ_ONLY)
    @Getter
    @Setter
    private String organizationId;

    @Schema(example = "AXIS Communication LTD", implementation = String.class, description = "Name of organization under which is this instance of AAM Pro licensed", accessMode = Schema.AccessMode.READ_ONLY)
    @Getter
    @Setter
    private String organizationName;

}
