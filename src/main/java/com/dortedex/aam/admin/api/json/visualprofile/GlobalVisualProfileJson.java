/*
 * Groups the global visual profile settings for announcements and paging into one body. Both parts
 * start as JsonNullable.undefined(), so a request that omits one can be told apart from one that
 * sends it as null.
 */
package com.dortedex.aam.admin.api.json.visualprofile;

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
public class GlobalVisualProfileJson {
    @Schema (description = "Global settings of visual profile for announcements", implementation = GlobalVisualProfileSettings.class)
    private JsonNullable<GlobalVisualProfileSettings> announcement = JsonNullable.undefined();

    @Schema (description = "Global settings of visual profile for paging", implementation = GlobalVisualProfileSettings.class)
    private JsonNullable<GlobalVisualProfileSettings> paging = JsonNullable.undefined();
}
