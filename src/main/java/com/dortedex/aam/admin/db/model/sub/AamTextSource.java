/*
 * Lets callers set the text source type as a NetspkEAamTextSourceType. The setter writes that
 * enum's code into the inherited type field.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamTextSourceBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTextSourceType;

import lombok.ToString;

@ToString(callSuper = true)
public class AamTextSource extends AamTextSourceBase {
    /**
     * Null is stored as null, while any other value is stored as its getCode().
     */
    public void setTypeEnum(NetspkEAamTextSourceType typeEnum) {
        this.type = typeEnum == null ? null : typeEnum.getCode();
    }
}
