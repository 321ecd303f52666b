/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): the web proxy settings
 * (net_web_proxy, a single row).
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetWebProxy;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class NetWebProxyDaoImpl implements NetWebProxyDao {

    private final DSConf dsConf;

    private final Relation<NetWebProxy> relation = new Relation<>(NetWebProxy.class).withAlias("nwp");

    public NetWebProxyDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public NetWebProxy getOne() {
        return relation.selectOne(dsConf, "order by nwp.id limit 1", Map.of());
    }
}
