/*
 * Contract for storing an Opus extension row that shares its id with a profile codec row.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpProfileCodecOpus;

public interface MediaRtpProfileCodecOpusDao {

    /**
     * Stores the Opus row; its id is the id of the media_rtp_profile_codec row it extends.
     */
    void save(MediaRtpProfileCodecOpus mediaRtpProfileCodecOpus);
}
