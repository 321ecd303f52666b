/*
 * Contract for reading the RTP port of a virtual address and for saving a port together with its
 * profile and codecs.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpPort;

public interface MediaRtpPortDao {

    /**
     * The RTP port of the virtual address; NoRecordException when absent.
     */
    MediaRtpPort getMediaRtpPort(Integer virtaddr);

    /**
     * Saves the port with its attached profile and the profile's codecs (ids are written back).
     */
    void saveRtpPort(MediaRtpPort mediaRtpPort);
}
