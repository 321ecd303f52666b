/*
 * Settings of the Operational API. Because a null field means no change, enabled is a Boolean
 * rather than a boolean, so leaving it out stays distinct from sending false.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Operational API switch and its credentials. A null field is left unchanged; the password is
 * never returned.
 */
@Getter
@Setter
@NoArgsConstructor
public class GSSiteApiJson {

    @Schema(description = "True if the Operational API is enabled")
    private Boolean enabled;

    @Schema(description = "User name of the Operational API")
    private String username;

    @Schema(description = "Password of the Operational API user", accessMode = Schema.AccessMode.WRITE_ONLY)
    private String password;
}
