/*
 * Carries the system multicast range and a read-only address-type label as plain strings.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@Getter
@Setter
@FieldNameConstants
public class GlobalServerJson
{
    /**
     * Stored as free text; nothing here parses or checks the range format shown in the examples.
     */
    @Schema(description = "Requested multicast range used by system. Examples: 239.0.0.0 - 239.0.0.100, 239.0.0.200 - 239.0.0.210, 239.0.0.255"
            , example = "239.0.0.0-239.0.0.100")
    private String mcastRange;

    @Schema(description = "Read only. Unique name of logical address type.", example = "Streaming interface")
    private String addrTypeName;
}
