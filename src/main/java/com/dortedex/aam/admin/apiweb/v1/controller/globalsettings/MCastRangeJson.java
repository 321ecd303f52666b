/*
 * First and last multicast address are kept as plain strings; the class itself holds them without
 * parsing or checking them.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Multicast address range used for audio streams.
 */
@Getter
@Setter
@NoArgsConstructor
public class MCastRangeJson {

    @Schema(description = "First multicast address", example = "239.0.0.1")
    private String from;

    @Schema(description = "Last multicast address", example = "239.0.0.255")
    private String to;
}
