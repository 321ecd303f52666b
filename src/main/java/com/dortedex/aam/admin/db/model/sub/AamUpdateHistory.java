/*
 * Stores the object type, event and owner type of an update history entry from enums. Each setter
 * writes the enum's getCode(), or null when the enum is null. The first two enums come from the
 * shared DbitfE set, and the owner type comes from NetspkEAamSessionOwnerType.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamUpdateHistoryBase;

import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.enums.DbitfEUpdateType;
import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSessionOwnerType;

import lombok.ToString;

@ToString(callSuper = true)
public class AamUpdateHistory extends AamUpdateHistoryBase {
    /**
     * Writes into objecttype; any DbitfEUpdateType code is accepted as is.
     */
    public void setObjectTypeEnum(DbitfEUpdateType objectTypeEnum) {
        this.objecttype = objectTypeEnum == null ? null : objectTypeEnum.getCode();
    }

    /**
     * Null event clears the field instead of throwing.
     */
    public void setEventEnum(DbitfEUpdateEvent eventEnum) {
        this.event = eventEnum == null ? null : eventEnum.getCode();
    }

    /**
     * Owner type is stored in ownertype through the same null-or-code rule.
     */
    public void setOwnerTypeEnum(NetspkEAamSessionOwnerType ownerTypeEnum) {
        this.ownertype = ownerTypeEnum == null ? null : ownerTypeEnum.getCode();
    }
}
