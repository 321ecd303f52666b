/*
 * Extends an accessory row with its associations and a typed view of its type code. These are the
 * owning device through devid, its zone links and controls through their accessoryid column, and
 * its status row. Everything but the device appears in toString.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevAccessoryBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamAccessoryType;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamDevAccessory extends AamDevAccessoryBase {
    /**
     * Left out of toString, so printing an accessory never prints its whole device, which could
     * recurse if the device prints its accessories.
     */
    @ToString.Exclude // back-reference
    @Assoc(fkHere = "devid")
    protected AamDev device;

    @Assoc(fkThere = "accessoryid")
    protected List<AamZoneAccessory> zoneBinds;

    @Assoc(fkThere = "accessoryid")
    protected List<AamDevAccessoryControl> controls;

    /**
     * Held as one object rather than a list, so only one status row is reachable per accessory.
     */
    @Assoc(fkThere = "accessoryid")
    protected AamDevAccessoryStat stat;

    public NetspkEAamAccessoryType getTypeEnum() {
        return new EnumConverterBase<>(NetspkEAamAccessoryType.class).convertToEntityAttribute(type);
    }
}
