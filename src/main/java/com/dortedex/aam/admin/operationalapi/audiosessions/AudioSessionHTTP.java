/*
 * Marks the HTTP variant of an audio session, whose type property must read HTTP; it adds no
 * fields of its own and takes all its state from AudioSessionWebEndpoint.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.SchemaProperty;

@Schema(
        title="HTTP",
        description = "HTTP audio session object."
)
@SchemaProperty(
        name ="type",
        schema = @Schema(
                description = "The type of the audio session.",
                example = "HTTP",
                allowableValues = {"HTTP"},
                requiredMode = Schema.RequiredMode.REQUIRED
        )
)
public class AudioSessionHTTP extends AudioSessionWebEndpoint {

}
