/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): the interface address types
 * (net_interface_addr_type).
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetInterfaceAddrType;
import cz.nn.common.enums.NetEInterfaceAddrType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class NetInterfaceAddrTypeDaoImpl implements NetInterfaceAddrTypeDao {

    private final DSConf dsConf;

    private final Relation<NetInterfaceAddrType> relation = new Relation<>(NetInterfaceAddrType.class).withAlias("niat");

    public NetInterfaceAddrTypeDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public NetInterfaceAddrType getNetInterfaceAddrType(NetEInterfaceAddrType type) {
        return relation.selectOne(dsConf, "where niat.type = :type order by niat.id limit 1", Map.of("type", type.getCode()));
    }
}
