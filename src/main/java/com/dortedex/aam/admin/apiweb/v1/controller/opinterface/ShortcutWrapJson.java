/*
 * Response body that splits shortcuts into two lists of ShortcutJson items: the shared ones and
 * the ones the user created.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.opinterface;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@Getter
@Setter
@FieldNameConstants
public class ShortcutWrapJson {

    @Schema(description = "List of shared Shortcuts")
    private List<ShortcutJson> sharedShortcuts;

    @Schema(description = "List of Shortcuts created by user")
    private List<ShortcutJson> usersShortcuts;
}
