/*
 * Media library of one content category. category identifies the entry and is read by constant
 * name, such as MUSIC.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The library of one content category; only rootPath can be changed.
 */
@Getter
@Setter
@NoArgsConstructor
public class GSLibraryJson {

    @Schema(description = "Content category of the library", example = "MUSIC")
    private NetspkEAamSourceCategory category;

    @Schema(description = "Root folder of the library")
    private String rootPath;
}
