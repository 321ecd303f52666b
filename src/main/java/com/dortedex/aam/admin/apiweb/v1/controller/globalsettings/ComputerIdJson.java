/*
 * Wraps the computer id in a one-field object, so the JSON is an object with a computerId property
 * instead of a bare string.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ComputerIdJson {

    @Schema(description = "Computer id used for the old (*.key) licence format")
    private String computerId;
}
