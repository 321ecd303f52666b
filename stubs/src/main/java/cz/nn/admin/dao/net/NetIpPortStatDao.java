/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): the ports in use on the host
 * (net_ip_port_stat), filled by an outside agent.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.base.NetIpPortStatBase;

import java.util.List;

public interface NetIpPortStatDao {

    /**
     * All port rows, by id.
     */
    List<NetIpPortStatBase> getIpPortStats();
}
