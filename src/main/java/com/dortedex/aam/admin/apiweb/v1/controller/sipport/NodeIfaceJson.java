/*
 * Pairs a node with its interface addresses. selectedInterfaceId holds an interfaceId value as
 * carried by NetInterfaceJson, or null when no address is chosen for paging.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipport;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A node with its network interfaces and the one selected for paging.
 */
@Getter
@Setter
@NoArgsConstructor
public class NodeIfaceJson {

    @Schema(description = "Id of the node")
    private Integer nodeId;

    @Schema(description = "Name of the node")
    private String nodeName;

    @Schema(description = "Id of the selected interface address, if any")
    private Integer selectedInterfaceId;

    @Schema(description = "Network interfaces of the node")
    private List<NetInterfaceJson> netInterfaces;
}
