/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): the IP addresses of the
 * nodes' network interfaces (net_interface_addr).
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetInterfaceAddr;

import java.util.List;

public interface NetInterfaceAddrDao {

    /**
     * The addresses of the node's interfaces, each with its interface attached, by id.
     */
    List<NetInterfaceAddr> getNetInterfaces(long nodeId);

    /**
     * The address row with this IP (the lowest id if several); NoRecordException when none.
     */
    NetInterfaceAddr getNetInterfaceAddrByIp(String ipaddr);

    /**
     * Every address (the any-address included), by id.
     */
    List<NetInterfaceAddr> getAll();
}
