/*
 * Wraps the list of libraries in an object, with one GSLibraryJson per content category.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class GSLibrariesJson {

    @Schema(description = "Libraries by content category")
    private List<GSLibraryJson> libraries;
}
