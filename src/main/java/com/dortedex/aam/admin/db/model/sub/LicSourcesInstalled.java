/*
 * Maps the stored state code of an installed licence source to and from LicEState. The getter
 * converts with a new EnumConverterBase on each call, and the setter writes getCode().
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.LicSourcesInstalledBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.LicEState;

import lombok.ToString;

@ToString(callSuper = true)
public class LicSourcesInstalled extends LicSourcesInstalledBase {
    public LicEState getStateEnum() {
        return new EnumConverterBase<>(LicEState.class).convertToEntityAttribute(state);
    }

    /**
     * A null state stores null instead of calling getCode.
     */
    public void setStateEnum(LicEState stateEnum) {
        this.state = stateEnum == null ? null : stateEnum.getCode();
    }
}
