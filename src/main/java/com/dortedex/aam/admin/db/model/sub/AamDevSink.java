/*
 * Extends a sink row with its zone links, one status row, maintenance records matched by their
 * int1 column, the prop matched by objectid, and the owning device through devid.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevSinkBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamDevSink extends AamDevSinkBase {
    @Assoc(fkThere = "sinkid")
    protected List<AamZoneSink> aamZoneSinks;

    @Assoc(fkThere = "sinkid")
    protected AamDevSinkStat aamDevSinkStat;

    @Assoc(fkThere = "int1")
    protected List<AamMaintenance> aamMaintenance;

    @Assoc(fkThere = "objectid")
    protected AamProp aamProp;

    /**
     * Excluded from toString, so printing a sink never prints its owning device.
     */
    @ToString.Exclude // back-reference
    @Assoc(fkHere = "devid")
    protected AamDev aamDev;
}
