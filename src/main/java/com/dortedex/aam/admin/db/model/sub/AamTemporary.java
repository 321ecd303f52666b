/*
 * Maps the stored objecttype code of a temporary object to and from NetspkEAamTemporaryType. The
 * getter converts through a new EnumConverterBase on each call, and the setter writes getCode().
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamTemporaryBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTemporaryType;

import lombok.ToString;

@ToString(callSuper = true)
public class AamTemporary extends AamTemporaryBase {
    public NetspkEAamTemporaryType getObjectTypeEnum() {
        return new EnumConverterBase<>(NetspkEAamTemporaryType.class).convertToEntityAttribute(objecttype);
    }

    /**
     * A null enum clears objecttype to null rather than failing on getCode.
     */
    public void setObjectTypeEnum(NetspkEAamTemporaryType objectTypeEnum) {
        this.objecttype = objectTypeEnum == null ? null : objectTypeEnum.getCode();
    }
}
