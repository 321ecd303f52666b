/*
 * Minimal id-and-name form of a volume control, used where the control is only referenced. The
 * all-arguments constructor takes id first, then name.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class VolumeControlShortJson {

    @Schema(description = "Id of volume control", example = "5")
    private Integer id;

    @Schema(description = "Name of volume control")
    private String name;
}
