/*
 * Status row of an accessory with a read-only enum view of its state code.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevAccessoryStatBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamAccessoryState;

import lombok.ToString;

@ToString(callSuper = true)
public class AamDevAccessoryStat extends AamDevAccessoryStatBase {
    /**
     * Builds a new converter for each call, and with no setter, state changes go through the raw
     * integer field.
     */
    public NetspkEAamAccessoryState getStateEnum() {
        return new EnumConverterBase<>(NetspkEAamAccessoryState.class).convertToEntityAttribute(state);
    }
}
