/*
 * Describes one address of a node's network interface: its id, which is the value a node's
 * selected interface refers to, the IP address and the interface name.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipport;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class NetInterfaceJson {

    @Schema(description = "Id of the interface address")
    private Integer interfaceId;

    @Schema(description = "IP address", example = "192.168.1.2")
    private String ipAddress;

    @Schema(description = "Name of the network interface", example = "eth0")
    private String name;
}
