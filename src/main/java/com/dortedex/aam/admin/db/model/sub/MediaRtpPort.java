/*
 * RTP port row with its RTP profile attached through a mapper association.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MediaRtpPortBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class MediaRtpPort extends MediaRtpPortBase {
    /**
     * Profile referred to by this port's own profileid column.
     */
    @Assoc(fkHere = "profileid")
    protected MediaRtpProfile mediaRtpProfile;
}
