/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): the interface address types
 * (net_interface_addr_type).
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetInterfaceAddrType;
import cz.nn.common.enums.NetEInterfaceAddrType;

public interface NetInterfaceAddrTypeDao {

    /**
     * The row of the type; NoRecordException when it is not seeded.
     */
    NetInterfaceAddrType getNetInterfaceAddrType(NetEInterfaceAddrType type);
}
