/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): the IP filter rules
 * (net_ip_filter_rule) an outside agent applies.
 */
package cz.nn.admin.dao.net;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.RsCommand;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class NetIpFilterRuleDaoImpl implements NetIpFilterRuleDao {

    private final DSConf dsConf;

    public NetIpFilterRuleDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void deleteByPorts(List<Integer> ports) {
        if (ports.isEmpty()) {
            return;
        }
        RsCommand.execute(dsConf, "delete from net_ip_filter_rule where port in (:ports)", Map.of("ports", ports));
    }
}
