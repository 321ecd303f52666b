/*
 * Operator-interface shortcut payload checked by Bean Validation: name and type are required, and
 * the type decides whether webSource or playFile must be filled.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.opinterface;

import com.dortedex.aam.admin.enums.OperatorInterfaceShortcutType;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.AssertTrue;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@Getter
@Setter
@FieldNameConstants
public class ShortcutJson {

    @Schema(description = "Id of shortcut", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer id;

    @NotNull
    @Size(min = 1, max = 256)
    @Schema(description = "Name of shortcut", requiredMode = Schema.RequiredMode.REQUIRED)
    private String name;

    @Size(max = 256)
    @Schema(description = "Description of shortcut", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String description;

    @NotNull
    @Schema(description = "Type of shortcut", requiredMode = Schema.RequiredMode.REQUIRED)
    private OperatorInterfaceShortcutType type;

    /**
     * Left out of the JSON output when null, as is playFile, so a response carries only the
     * payload that is set.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(description = "Data for type ONE_WAY and TWO_WAY")
    private OpInterfaceJson webSource;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Schema(description = "Data for type PLAY_FILE")
    private PlayFileJson playFile;

    @Schema(description = "Allow shortcuts to be made public")
    private boolean isPublic;

    @Schema(description = "Shows if shortcuts is available (has physical zone)")
    private boolean isAvailable;

    /**
     * The validator reads this as a boolean property. Since && binds before ||, it means (ONE_WAY
     * or TWO_WAY) with webSource, or PLAY_FILE with playFile. For example, a TWO_WAY shortcut with
     * only playFile fails, while a PLAY_FILE shortcut with both objects set passes.
     */
    @AssertTrue(message = "Invalid data")
    protected boolean isValid() {
        // check that proper data for a given type of shortcut is present
        return type != null
                && ((type.equals(OperatorInterfaceShortcutType.ONE_WAY) || type.equals(OperatorInterfaceShortcutType.TWO_WAY))
                && webSource != null
                || type.equals(OperatorInterfaceShortcutType.PLAY_FILE) && playFile != null);
    }
}
