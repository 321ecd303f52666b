/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): the IP addresses of the
 * nodes' network interfaces (net_interface_addr).
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetInterface;
import cz.nn.admin.model.sub.NetInterfaceAddr;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class NetInterfaceAddrDaoImpl implements NetInterfaceAddrDao {

    private final DSConf dsConf;

    private final Relation<NetInterfaceAddr> relation = new Relation<>(NetInterfaceAddr.class).withAlias("nia");

    private final Relation<NetInterfaceAddr> relationWithInterface = new Relation<>(NetInterfaceAddr.class)
            .withAlias("nia")
            .withJoins(new ToOnePrim<>(NetInterface.class).withAlias("ni"));

    public NetInterfaceAddrDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<NetInterfaceAddr> getNetInterfaces(long nodeId) {
        return relationWithInterface.selectMany(dsConf,
                "join net_interface ni on ni.id = nia.interfaceid where ni.nodeid = :nodeId order by nia.id",
                Map.of("nodeId", nodeId));
    }

    @Override
    public NetInterfaceAddr getNetInterfaceAddrByIp(String ipaddr) {
        return relation.selectOne(dsConf, "where nia.ipaddr = :ipaddr order by nia.id limit 1", Map.of("ipaddr", ipaddr));
    }

    @Override
    public List<NetInterfaceAddr> getAll() {
        return relation.selectMany(dsConf, "order by nia.id", Map.of());
    }
}
