/*
 * Adds to the AamRtpSourceBase row its payload types, read through the mapper association into a
 * list, with Lombok accessors for it.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamRtpSourceBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamRtpSource extends AamRtpSourceBase {
    /**
     * Payload type rows linked to this source by the sourceid key named in fkThere.
     */
    @Assoc(fkThere = "sourceid")
    protected List<AamRtpSourcePt> payloadTypes;
}
