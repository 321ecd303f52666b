/*
 * Holds site-wide settings: a site name and two contacts. Its no-arg constructor lets Jackson
 * build it from a request.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@Getter
@Setter
@NoArgsConstructor
@FieldNameConstants
public class GeneralSettingsJson {
    @Schema(description = "Name of the site")
    private String siteName;

    /**
     * Both contacts default to undefined, so a request that omits one can be told apart from one
     * that clears it with null.
     */
    @Schema(description = "The person to contact regarding content", contains = ContactData.class, implementation = ContactData.class)
    private JsonNullable<ContactData> content = JsonNullable.undefined();

    @Schema(description = "The person to contact regarding the audio system", contains = ContactData.class, implementation = ContactData.class)
    private JsonNullable<ContactData> system = JsonNullable.undefined();
}
