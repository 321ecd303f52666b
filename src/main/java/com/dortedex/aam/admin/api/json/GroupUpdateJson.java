/*
 * Replaces a group's role set. @NotNull rejects a missing list when validation runs, but an empty
 * list is accepted and removes every role.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.common.spring.web.security.json.RoleJson;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class GroupUpdateJson {

    @NotNull
    @Schema(description = "New roles of the group; roles not listed are removed")
    private List<RoleJson> roles;
}
