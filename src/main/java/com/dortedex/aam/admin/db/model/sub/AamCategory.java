/*
 * Adds a typed view of the category's type code to the base bean; toString also prints the base
 * fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamCategoryBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import lombok.ToString;

@ToString(callSuper = true)
public class AamCategory extends AamCategoryBase {
    /**
     * Builds a fresh converter on every call to turn the stored type code into
     * NetspkEAamSourceCategory; no setter is offered.
     */
    public NetspkEAamSourceCategory getTypeEnum() {
        return new EnumConverterBase<>(NetspkEAamSourceCategory.class).convertToEntityAttribute(type);
    }
}
