/*
 * Full application group as returned by the API. It adds id, sid, comment, roles and the default
 * flag to the name and domain inherited from GroupShortJson.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.common.spring.web.security.json.RoleJson;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class GroupJson extends GroupShortJson {

    /**
     * READ_ONLY only documents the id for the schema, so a sent id still binds.
     */
    @Schema(description = "Id of the application group", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer id;

    @Schema(description = "Security identifier of the group")
    private String sid;

    @Schema(description = "Comment of the group")
    private String comment;

    @Schema(description = "Roles of the group")
    private List<RoleJson> roles;

    /**
     * Because the field is a boxed Boolean, Lombok generates getIsDefault and setIsDefault, and
     * Jackson exposes it as isDefault, which may be null.
     */
    @Schema(description = "True for the default group, which cannot be deleted", accessMode = Schema.AccessMode.READ_ONLY)
    private Boolean isDefault;
}
