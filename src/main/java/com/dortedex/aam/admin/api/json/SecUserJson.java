/*
 * User account record with an id, a display name, a login and a password. All four fields are
 * nullable, and Lombok generates the accessors and field name constants.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
public class SecUserJson {

    @Getter
    @Setter
    @Schema(description = "Id of user")
    private Integer id;

    @Getter
    @Setter
    @Schema(description = "Name of user")
    private String name;

    @Getter
    @Setter
    @Schema(description = "Username")
    private String login;

    @Getter
    @Setter
    @Schema(description = "Password")
    private String password;
}
