/*
 * Identifies a group by name and scope, with the all-arguments constructor taking name, then
 * domain.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A user group by name; domain tells a domain group from a local one.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class GroupShortJson {

    @Schema(description = "Name of the group", example = "Operators")
    private String name;

    /**
     * A primitive that defaults to false, so an omitted value means a local group.
     */
    @Schema(description = "True for a domain group, false for a local group")
    private boolean domain;
}
