/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): which interface address a
 * node uses for each address type (net_interface_addr_assign).
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetInterfaceAddrAssign;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class NetInterfaceAddrAssignDaoImpl implements NetInterfaceAddrAssignDao {

    private final DSConf dsConf;

    private final Relation<NetInterfaceAddrAssign> relation = new Relation<>(NetInterfaceAddrAssign.class).withAlias("niaa");

    public NetInterfaceAddrAssignDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<NetInterfaceAddrAssign> getAssignedInterfaces(long nodeId) {
        return relation.selectMany(dsConf, "where niaa.nodeid = :nodeId order by niaa.id", Map.of("nodeId", nodeId));
    }

    @Override
    public Optional<NetInterfaceAddrAssign> getAssignedInterface(Integer addrTypeId, long nodeId) {
        return relation.selectOneOpt(dsConf,
                "where niaa.nodeid = :nodeId and niaa.addrtypeid = :addrTypeId order by niaa.id limit 1",
                Map.of("nodeId", nodeId, "addrTypeId", addrTypeId));
    }
}
