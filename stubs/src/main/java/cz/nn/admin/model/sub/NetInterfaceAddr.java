/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.model):
 * table net_interface_addr with its associations.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.NetInterfaceAddrBase;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class NetInterfaceAddr extends NetInterfaceAddrBase {
    @Assoc(fkHere = "interfaceid")
    protected NetInterface netInterface;
}
