/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.model):
 * columns of table net_interface_addr.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class NetInterfaceAddrBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer interfaceid;
    protected String ipaddr;
    protected Integer ipversion;
    protected Boolean valid; // false once the address has left its node
}
