/*
 * Groups a device's issues by severity into major and minor lists of IssueType values. Both lists
 * are optional in the schema and serialize as JSON arrays of enum names.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TargetsIssues {

    @ArraySchema(
        arraySchema = @Schema(
            description = "List of major issue that have occurred on device",
            example = "[\"UNSUPPORTED_HOST_FW\"]"),
        schema =  @Schema(
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    )
    List<IssueType> major;
    @ArraySchema(
        arraySchema = @Schema(
            description = "List of minor issue that have occurred on device",
            example = "[\"OUTPUT_GAIN_LOW\", \"MULTICAST_ERROR\"]"),
        schema = @Schema(
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    )
    List<IssueType> minor;

}
