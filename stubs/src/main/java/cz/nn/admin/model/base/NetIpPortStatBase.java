/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.model):
 * columns of table net_ip_port_stat.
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
public class NetIpPortStatBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer port;
    protected Integer protocol;
    protected Boolean own;
}
