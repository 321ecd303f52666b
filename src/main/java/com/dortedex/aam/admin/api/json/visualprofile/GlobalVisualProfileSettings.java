/*
 * Holds one global visual profile setting: whether text and lights are used, and which visual
 * profile id applies. Both fields start undefined, so omitted values differ from explicit nulls.
 * The id is checked by the VisualProfileExists constraint with required set to false.
 */
package com.dortedex.aam.admin.api.json.visualprofile;

import com.dortedex.aam.admin.validation.annotation.VisualProfileExists;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@Setter
@Getter
@NoArgsConstructor
@FieldNameConstants(level = AccessLevel.PUBLIC)
public class GlobalVisualProfileSettings {
    @Schema (description = "True if text and lights should be used", implementation = Boolean.class)
    private JsonNullable<Boolean> textStrobeEnabled = JsonNullable.undefined();

    @VisualProfileExists(required = false)
    @Schema (description = "Id of visual profile", implementation = Long.class)
    private JsonNullable<Long> visualProfileId = JsonNullable.undefined();

}
