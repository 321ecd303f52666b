/*
 * Library row with a read-only enum view of its category code, using the same enum AamCategory
 * uses for its type.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamLibraryBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import lombok.ToString;

@ToString(callSuper = true)
public class AamLibrary extends AamLibraryBase {
    /**
     * Builds a new converter on each call; there is no setter.
     */
    public NetspkEAamSourceCategory getCategoryEnum() {
        return new EnumConverterBase<>(NetspkEAamSourceCategory.class).convertToEntityAttribute(category);
    }
}
