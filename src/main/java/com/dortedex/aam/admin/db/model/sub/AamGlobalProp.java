/*
 * Gives the global wsaccess code enum access in both directions.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamGlobalPropBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetEProxyAccess;

import lombok.ToString;

@ToString(callSuper = true)
public class AamGlobalProp extends AamGlobalPropBase {
    /**
     * Maps the stored code to NetEProxyAccess with a converter built for each call.
     */
    public NetEProxyAccess getWsaccessEnum() {
        return new EnumConverterBase<>(NetEProxyAccess.class).convertToEntityAttribute(wsaccess);
    }

    /**
     * Stores null for a null enum and the enum's code otherwise, so a value set here reads back
     * through getWsaccessEnum.
     */
    public void setWsaccessEnum(NetEProxyAccess wsaccessEnum) {
        this.wsaccess = wsaccessEnum == null ? null : wsaccessEnum.getCode();
    }
}
