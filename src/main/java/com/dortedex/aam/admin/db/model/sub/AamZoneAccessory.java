/*
 * Join row between a zone and an accessory device, with both ends attached through mapper
 * associations. Only the zone end appears in toString.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamZoneAccessoryBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamZoneAccessory extends AamZoneAccessoryBase {
    /**
     * Zone referred to by this row's zoneid column.
     */
    @Assoc(fkHere = "zoneid")
    protected AamZone zone;

    /**
     * Excluding the accessory keeps toString from printing the linked accessory.
     */
    @ToString.Exclude // back-reference
    @Assoc(fkHere = "accessoryid")
    protected AamDevAccessory accessory;
}
