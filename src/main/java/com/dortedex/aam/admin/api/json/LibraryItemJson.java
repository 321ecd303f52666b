/*
 * A library file as the API shows it.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A library file. When a request sets a file only id is relevant.
 */
@Getter
@Setter
@NoArgsConstructor
public class LibraryItemJson {

    @Schema(description = "Id of library item", example = "12")
    private Integer id;

    /**
     * The server fills path and title. Sending them does not pick a different file, because only
     * id identifies it.
     */
    @Schema(description = "Path of the file", accessMode = Schema.AccessMode.READ_ONLY)
    private String path;

    @Schema(description = "Title of the file", accessMode = Schema.AccessMode.READ_ONLY)
    private String title;
}
