/*
 * User account as the admin API shows it: its security identifier, the bare user name, a display
 * name, whether the account is a domain one, and its granted roles.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.common.spring.web.security.json.RoleJson;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A local or domain user account.
 */
@Getter
@Setter
@NoArgsConstructor
public class UserJson {

    @Schema(description = "Security identifier of the user")
    private String sid;

    @Schema(description = "User name without the domain or host prefix")
    private String username;

    @Schema(description = "Full name of the user")
    private String fullName;

    /**
     * This is a primitive boolean, so an absent value deserializes as false, that is, as a local
     * user.
     */
    @Schema(description = "True for a domain user, false for a local user")
    private boolean domain;

    @Schema(description = "Roles of the user")
    private List<RoleJson> roles;
}
