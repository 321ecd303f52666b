/*
 * Adds several groups in one request, giving each of them the same role list. Both lists are
 * @NotNull, yet either may be empty.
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
public class GroupsAddJson {

    @NotNull
    @Schema(description = "Groups to add as application groups")
    private List<GroupShortJson> groups;

    @NotNull
    @Schema(description = "Roles given to each added group")
    private List<RoleJson> roles;
}
