/*
 * Body holding a single global password string, with Lombok accessors and a field name constant.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
public class SecUserGlobalJson {

    @Getter
    @Setter
    @Schema(description = "Global password name by which a device signs in")
    private String password;
}
