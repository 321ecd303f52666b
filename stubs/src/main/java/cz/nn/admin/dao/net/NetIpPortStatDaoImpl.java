/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): the ports in use on the host
 * (net_ip_port_stat), filled by an outside agent.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.base.NetIpPortStatBase;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class NetIpPortStatDaoImpl implements NetIpPortStatDao {

    private final DSConf dsConf;

    private final Relation<NetIpPortStatBase> relation = new Relation<>(NetIpPortStatBase.class).withAlias("nips");

    public NetIpPortStatDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<NetIpPortStatBase> getIpPortStats() {
        return relation.selectMany(dsConf, "order by nips.id", Map.of());
    }
}
