/*
 * Describes an RTP source listening on a UDP port, optionally joined to a multicast group; Lombok
 * supplies the accessors and the no-argument constructor used for JSON binding.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.rtpdestination;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An RTP source as a destination stream. A removal notification carries only id.
 */
@Getter
@Setter
@NoArgsConstructor
public class RtpDestinationJson {

    @Schema(description = "Id of the RTP source")
    private Integer id;

    @Schema(description = "Name of the RTP source")
    private String name;

    @Schema(description = "Listening UDP port", example = "1234")
    private Integer port;

    @Schema(description = "Multicast group, if used", example = "239.0.0.5")
    private String multicastGroup;
}
