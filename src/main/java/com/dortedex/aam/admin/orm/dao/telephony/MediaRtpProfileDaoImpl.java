/*
 * Deletes an RTP profile in three statements, from the most dependent rows up to the profile row.
 * Alias "mrpr" is declared on the profile relation.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpProfile;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MediaRtpProfileDaoImpl implements MediaRtpProfileDao {

    private final DSConf dsConf;

    private final Relation<MediaRtpProfile> relation = new Relation<>(MediaRtpProfile.class).withAlias("mrpr");

    public MediaRtpProfileDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void delete(Integer id) {
        // The codecs (and their Opus rows) belong to the profile and go with it.
        Map<String, Integer> params = Map.of("id", id);
        // Opus rows must go first, because the subquery finds them through media_rtp_profile_codec
        // rows. Once the codec rows are deleted, those Opus rows can no longer be reached this
        // way. A null id throws from Map.of above before any statement runs.
        RsCommand.execute(dsConf, "delete from media_rtp_profile_codec_opus where id in"
                + " (select id from media_rtp_profile_codec where profileid = :id)", params);
        // Codec rows are removed before the profile so that nothing still refers to it when it is
        // deleted.
        RsCommand.execute(dsConf, "delete from media_rtp_profile_codec where profileid = :id", params);
        // The profile row is deleted last, by its id.
        relation.deleteOneById(dsConf, id);
    }
}
