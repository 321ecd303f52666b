/*
 * Request and response body for playing files, adding target zone IDs and a list of file data to
 * the fields inherited from AudioSessionPlayFile.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.opinterface;

import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionPlayFile;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.openapitools.jackson.nullable.JsonNullable;

@Getter
@Setter
public class PlayFileJson extends AudioSessionPlayFile {

    /**
     * Starts as undefined, so a body that omits zoneIds can be told apart from one that sends an
     * explicit null.
     */
    @Schema(implementation = Integer[].class, nullable = true, description = "IDs of physical zones to play to",
        examples = "[30, 31]")
    private JsonNullable<List<Integer>> zoneIds = JsonNullable.undefined();

    /**
     * Read-only access means Jackson writes this list into responses but ignores it when reading a
     * request body.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Schema(description = "List of objects with files data", accessMode = Schema.AccessMode.READ_ONLY)
    private List<FileJson> files;
}
