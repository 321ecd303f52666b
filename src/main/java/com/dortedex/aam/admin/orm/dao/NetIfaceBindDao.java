/*
 * Saves one network interface binding and deletes bindings by object and address type.
 */
package com.dortedex.aam.admin.orm.dao;

import cz.nn.admin.model.sub.NetInterfaceBind;

public interface NetIfaceBindDao {

    void saveNetInterfaceBind(NetInterfaceBind netInterfaceBind);

    void deleteNetInterfaceBind(int objectId, int objectType, int addrTypeId);
}
