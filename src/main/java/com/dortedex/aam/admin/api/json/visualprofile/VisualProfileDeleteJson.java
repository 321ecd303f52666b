/*
 * Request body for deleting a visual profile that names, by id, the profile to take its place; the
 * id is a nullable Long with no validation.
 */
package com.dortedex.aam.admin.api.json.visualprofile;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@Getter
@Setter
@NoArgsConstructor
@FieldNameConstants(level = AccessLevel.PUBLIC)
public class VisualProfileDeleteJson {
    @Schema (description = "Id of visual profile which should replace the deleted one")
    private Long replacementId;
}
