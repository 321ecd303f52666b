/*
 * RTP profile row with its codec rows loaded through a mapper association.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MediaRtpProfileBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class MediaRtpProfile extends MediaRtpProfileBase {
    /**
     * Codec rows whose profileid key refers to this profile.
     */
    @Assoc(fkThere = "profileid")
    protected List<MediaRtpProfileCodec> mediaRtpProfileCodecs;
}
