/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): the IP filter rules
 * (net_ip_filter_rule) an outside agent applies.
 */
package cz.nn.admin.dao.net;

import java.util.List;

public interface NetIpFilterRuleDao {

    /**
     * Deletes every rule on one of the ports.
     */
    void deleteByPorts(List<Integer> ports);
}
