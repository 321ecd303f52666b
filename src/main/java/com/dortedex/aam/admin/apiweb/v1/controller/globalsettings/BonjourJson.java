/*
 * Both fields are boxed, so a missing value deserializes as null rather than false or an empty
 * name.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Bonjour (mDNS) announcement of the server.
 */
@Getter
@Setter
@NoArgsConstructor
public class BonjourJson {

    @Schema(description = "True if the server announces itself by Bonjour")
    private Boolean enabled;

    @Schema(description = "Name announced by Bonjour")
    private String name;
}
