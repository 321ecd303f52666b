/*
 * Holds the request fields shared by audio session payloads: target ids, a priority group name and
 * a client-chosen id, with Lombok generating getters and setters. The Swagger annotations only
 * describe the JSON schema, so the defaults and allowed values listed in them are not applied or
 * checked by this class.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class AudioSessionBase  {

    /**
     * Left null when the property is absent from the JSON.
     */
    @Schema(
            description = "Target IDs where audio will be played. Audio plays to all specified targets and cascades to their children and descendants in the zone hierarchy.",
            example = "[\"zon_1256\",\"dev_101\"]",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED
    )
    @ArraySchema(schema = @Schema(implementation = String.class))
    List<String> targets;

    /**
     * Kept as a plain String, so a value outside LOW, MEDIUM and HIGH is not rejected here, and
     * the documented LOW default is never assigned by this field.
     */
    @Schema(
            description = "The priority parameter indicates the relative priority of an audio session compared to other audio playing. Sessions with a higher priority will automatically silence lower priority audio sessions in the same targets. If multiple API audio sessions are active simultaneously with the same priority to the same targets, the first audio session will have higher priority. The audio session priority levels (high, medium, low) correspond to the paging priority groups in the web interface in Scheduling & Destinations > Content Priorities > Paging. New audio sessions will be placed at the lowest priority in the priority group.",
            example = "HIGH",
            implementation = SourcePriorityGroup.class,
            defaultValue = "LOW",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            allowableValues = {"LOW", "MEDIUM", "HIGH"}
    )
    String prio;

    @Schema(description = "Client-provided identifier for referencing this session.", example = "my-app-session-12345", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    String customId;
}
