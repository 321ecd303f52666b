/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): which interface address a
 * node uses for each address type (net_interface_addr_assign).
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetInterfaceAddrAssign;

import java.util.List;
import java.util.Optional;

public interface NetInterfaceAddrAssignDao {

    /**
     * All assignments of the node, by id.
     */
    List<NetInterfaceAddrAssign> getAssignedInterfaces(long nodeId);

    /**
     * The node's assignment for the address type, or empty.
     */
    Optional<NetInterfaceAddrAssign> getAssignedInterface(Integer addrTypeId, long nodeId);
}
