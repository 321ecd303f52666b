/*
 * Carries one library file's id, path, title and result status; Lombok generates the accessors and
 * the no-argument constructor that JSON binding needs.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.opinterface;

import com.dortedex.aam.admin.enums.AamResultStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class FileJson {

    @Schema(description = "Id of the library item", example = "12")
    private String id;

    @Schema(description = "Path of the file")
    private String path;

    @Schema(description = "Title of the file")
    private String title;

    @Schema(description = "Status of the file")
    private AamResultStatus status;
}
