/*
 * Gives a contact's integer type column enum access in both directions.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamContactBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamContactType;

import lombok.ToString;

@ToString(callSuper = true)
public class AamContact extends AamContactBase {
    /**
     * Creates a new converter on each call to map the stored code to the contact type enum.
     */
    public NetspkEAamContactType getTypeEnum() {
        return new EnumConverterBase<>(NetspkEAamContactType.class).convertToEntityAttribute(type);
    }

    /**
     * A null enum clears the column; otherwise the enum's code is stored, which getTypeEnum reads
     * back.
     */
    public void setTypeEnum(NetspkEAamContactType typeEnum) {
        this.type = typeEnum == null ? null : typeEnum.getCode();
    }
}
