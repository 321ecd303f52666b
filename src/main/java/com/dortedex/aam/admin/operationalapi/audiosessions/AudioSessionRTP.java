/*
 * Defines the RTP variant of an audio session, adding a port, the codec list and an optional
 * multicast group to the inherited fields.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.SchemaProperty;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(
        title="RTP",
        description = "RTP audio session object."
)
@SchemaProperty(
        name ="type",
        schema = @Schema(
                description = "The type of the audio session.",
                example = "RTP",
                allowableValues = {"RTP"},
                requiredMode = Schema.RequiredMode.REQUIRED
        )
)
public class AudioSessionRTP extends AudioSessionBaseType {

    // An Integer rather than an int, so an omitted port stays null instead of becoming 0.
    @Schema(description = "RTP ip port. If port is not included, server will assign one and return to client. If port is specified and is occupied on server or does not meet configured range, an error will be returned.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    Integer port;

    // @NotEmpty rejects a null or empty list, and @Valid on the element type makes validation
    // descend into each codec.
    @ArraySchema(
            arraySchema = @Schema(
                    description = "Codecs of this RTP session."
            ),
            schema = @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    )
    @NotEmpty
    List<@Valid AudioSessionRTPCodec> codecs;


    // Null when omitted; nothing in this class checks that the text is a multicast address.
    @Schema(description = "IPv4 or IPv6 address of a multicast group. Specify this when the RTP stream is transmitted via multicast rather than unicast.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    String multicastGroup;

}
