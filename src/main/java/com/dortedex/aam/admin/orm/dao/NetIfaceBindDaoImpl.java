/*
 * Saves NetInterfaceBind rows, and deletes them by key fields, through an nnmapper relation on the
 * injected DSConf.
 */
package com.dortedex.aam.admin.orm.dao;

import cz.nn.admin.model.sub.NetInterfaceBind;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class NetIfaceBindDaoImpl implements NetIfaceBindDao {

    private final DSConf dsConf;

    private final Relation<NetInterfaceBind> relation = new Relation<>(NetInterfaceBind.class).withAlias("nib");

    public NetIfaceBindDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void saveNetInterfaceBind(NetInterfaceBind netInterfaceBind) {
        relation.save(dsConf, netInterfaceBind);
    }

    @Override
    public void deleteNetInterfaceBind(int objectId, int objectType, int addrTypeId) {
        // Removes every row whose objectid, objecttype and addrtypeid all match, so zero, one or
        // many rows may go.
        relation.deleteManyByFields(dsConf, Map.of(
                "objectid", objectId,
                "objecttype", objectType,
                "addrtypeid", addrTypeId));
    }
}
