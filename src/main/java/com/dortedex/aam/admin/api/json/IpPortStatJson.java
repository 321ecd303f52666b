/*
 * Describes one used port. The all-arguments constructor takes port, then protocol.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A used ip port; protocol holds a NetEIpProtocol code.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class IpPortStatJson {

    @Schema(description = "Used port", example = "5060")
    private Integer port;

    /**
     * The protocol is a numeric NetEIpProtocol code rather than an enum name.
     */
    @Schema(description = "Protocol code of the port")
    private Integer protocol;
}
