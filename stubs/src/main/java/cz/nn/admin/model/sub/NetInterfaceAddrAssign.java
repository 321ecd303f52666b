/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.model):
 * table net_interface_addr_assign with its associations.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.NetInterfaceAddrAssignBase;

import lombok.ToString;

@ToString(callSuper = true)
public class NetInterfaceAddrAssign extends NetInterfaceAddrAssignBase {
}
