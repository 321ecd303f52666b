/*
 * One network interface address of a node, with a flag telling whether it is still present.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A network interface address of a node.
 */
@Getter
@Setter
@NoArgsConstructor
public class NetInterfaceAddrJson {

    @Schema(description = "Id of the interface address")
    private Integer netInterfaceAddrId;

    @Schema(description = "IP address", example = "192.168.1.2")
    private String ipAddr;

    /**
     * Primitive boolean, so a missing value reads as false, that is, as an address no longer on
     * the node.
     */
    @Schema(description = "False if the address is no longer present on the node")
    private boolean valid;
}
