/*
 * Update record whose stored status code is read back as AutoUpdateEStatus.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AutoUpdatesBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.AutoUpdateEStatus;

import lombok.ToString;

@ToString(callSuper = true)
public class AutoUpdates extends AutoUpdatesBase {
    /**
     * A new converter is created on each call, and there is no matching enum setter.
     */
    public AutoUpdateEStatus getStatusEnum() {
        return new EnumConverterBase<>(AutoUpdateEStatus.class).convertToEntityAttribute(status);
    }
}
