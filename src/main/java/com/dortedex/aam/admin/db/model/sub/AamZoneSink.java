/*
 * Zone sink row with the zone it belongs to, attached through its zoneid column.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamZoneSinkBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamZoneSink extends AamZoneSinkBase {
    @Assoc(fkHere = "zoneid")
    protected AamZone aamZone;
}
