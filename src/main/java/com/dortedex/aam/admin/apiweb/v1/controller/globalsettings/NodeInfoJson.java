/*
 * Each list entry pairs an address type id with the id of the interface address chosen for it. The
 * addresses themselves are described separately by NetInterfaceAddrJson.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A server node with the interface addresses it uses per address type.
 */
@Getter
@Setter
@NoArgsConstructor
public class NodeInfoJson {

    @Schema(description = "Id of the node")
    private Integer nodeId;

    @Schema(description = "Name of the node")
    private String name;

    @Schema(description = "Interface addresses used by the node")
    private List<NetInterfaceAddrAssignJson> netInterfaceAddrList;
}
