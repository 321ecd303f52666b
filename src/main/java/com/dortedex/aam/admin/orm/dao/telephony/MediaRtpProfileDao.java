package com.dortedex.aam.admin.orm.dao.telephony;

/**
 * Contract for deleting an RTP profile together with its codecs.
 */
public interface MediaRtpProfileDao {

    /**
     * Deletes the profile with its codecs.
     */
    void delete(Integer id);
}
