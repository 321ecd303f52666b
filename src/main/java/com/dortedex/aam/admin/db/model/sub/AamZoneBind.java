/*
 * Zone binding row with its child zone attached through a mapper association.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamZoneBindBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamZoneBind extends AamZoneBindBase {
    /**
     * Child zone found through this row's childid column, named in fkHere.
     */
    @Assoc(fkHere = "childid")
    protected AamZone aamZone;
}
