/*
 * Ties one interface address to one address type by two ids. NodeInfoJson holds a list of these,
 * and netInterfaceAddrId matches the id in NetInterfaceAddrJson.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The interface address a node uses for one address type (e.g. streaming).
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class NetInterfaceAddrAssignJson {

    @Schema(description = "Id of the interface address")
    private Integer netInterfaceAddrId;

    @Schema(description = "Id of the address type")
    private Integer netInterfaceAddrTypeId;
}
