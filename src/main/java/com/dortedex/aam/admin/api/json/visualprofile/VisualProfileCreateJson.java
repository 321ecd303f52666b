/*
 * Request body for creating a visual profile, holding only a name and an optional description.
 */
package com.dortedex.aam.admin.api.json.visualprofile;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Creates a visual profile; every display setting starts from the defaults.
 */
@Getter
@Setter
@NoArgsConstructor
public class VisualProfileCreateJson {

    /**
     * NotBlank rejects null, empty and whitespace-only names; Size caps both fields at 256
     * characters and lets a null description pass.
     */
    @NotBlank
    @Size(max = 256)
    @Schema(description = "Name of visual profile", requiredMode = Schema.RequiredMode.REQUIRED)
    private String name;

    @Size(max = 256)
    @Schema(description = "Description of visual profile")
    private String description;
}
