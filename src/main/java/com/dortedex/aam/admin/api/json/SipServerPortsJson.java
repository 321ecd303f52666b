/*
 * Carries the three suggested SIP listening ports as boxed integers, so any of them may be null or
 * absent in the JSON; the all-arguments constructor follows the field order.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Suggested SIP server ports; the constructor takes udp, tcp, tls.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SipServerPortsJson {

    @Schema(description = "UDP port", example = "5060")
    private Integer udpPort;

    @Schema(description = "TCP port", example = "5060")
    private Integer tcpPort;

    @Schema(description = "TLS port", example = "5061")
    private Integer tlsPort;
}
