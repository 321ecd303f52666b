/*
 * Holds the computer id and the licence texts. Jackson reads it through the Lombok getters, and
 * the all-arguments constructor takes computerId, then licenses.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.license;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The local licence as downloaded in license.json (written by a plain ObjectMapper, so plain types
 * only).
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LicenseWrapperJson {

    @Schema(description = "Computer id the licences are bound to")
    private String computerId;

    @Schema(description = "Installed licence texts")
    private List<String> licenses;
}
