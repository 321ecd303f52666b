/*
 * Holds per-user customization for the admin API, at present only the language code, with Lombok
 * accessors and field-name constants.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
public class UserCustomization {

    @Schema(description = "ISO 631-1 language for current user")
    @Getter
    @Setter
    private String language;

}
