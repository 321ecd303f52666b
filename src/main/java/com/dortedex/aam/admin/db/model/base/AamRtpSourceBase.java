/*
 * RTP source settings: a port, a multicast group with the usemcastgroup flag, and an ad flag. Its
 * payload types are AamRtpSourcePtBase rows linked by sourceid.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AamRtpSourceBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id; // equals aam_dev_source.propid
    protected Integer port; // -1: the database picks a free port
    protected String mcastgroup;
    protected Boolean usemcastgroup;
    protected Boolean ad;
}
