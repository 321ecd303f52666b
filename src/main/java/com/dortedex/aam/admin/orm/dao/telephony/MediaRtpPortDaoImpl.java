/*
 * Saves and reads RTP ports through three mapper Relations: ports, profiles and profile codecs. A
 * save writes the profile, then the port, then the codecs, copying each generated profile id into
 * the rows that refer to it.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpPort;
import com.dortedex.aam.admin.db.model.sub.MediaRtpProfile;
import com.dortedex.aam.admin.db.model.sub.MediaRtpProfileCodec;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MediaRtpPortDaoImpl implements MediaRtpPortDao {

    private final DSConf dsConf;

    /**
     * Three relations cover the three tables written in one save. Their aliases "mrp", "mrpr" and
     * "mrpc" are distinct.
     */
    private final Relation<MediaRtpPort> relation = new Relation<>(MediaRtpPort.class).withAlias("mrp");
    private final Relation<MediaRtpProfile> profileRelation = new Relation<>(MediaRtpProfile.class).withAlias("mrpr");
    private final Relation<MediaRtpProfileCodec> codecRelation = new Relation<>(MediaRtpProfileCodec.class).withAlias("mrpc");

    public MediaRtpPortDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public MediaRtpPort getMediaRtpPort(Integer virtaddr) {
        // selectOne throws when the virtual address has no port, as the interface states.
        return relation.selectOne(dsConf, "where mrp.virtaddr = :virtaddr", Map.of("virtaddr", virtaddr));
    }

    @Override
    public void saveRtpPort(MediaRtpPort mediaRtpPort) {
        // Profile first (the port refers to it), then the port, then the codecs (they refer to the
        // profile); each generated id is written back, so callers can read the codec ids.
        MediaRtpProfile profile = mediaRtpPort.getMediaRtpProfile();
        // Without a profile, only the port is saved, and its profileid is left as the caller set
        // it.
        if (profile != null) {
            profileRelation.save(dsConf, profile);
            // The profile id is copied only after the profile's save, so a new profile's generated
            // id reaches the port. For example, if the profile gets id 40, the port is stored with
            // profileid 40.
            mediaRtpPort.setProfileid(profile.getId());
        }
        // The port is saved after its profile and before the codecs. Moving this line would store
        // a profileid that has not been set yet.
        relation.save(dsConf, mediaRtpPort);
        // Codecs are saved only when there is a profile with a non-null codec list. An empty list
        // saves nothing.
        if (profile != null && profile.getMediaRtpProfileCodecs() != null) {
            for (MediaRtpProfileCodec codec : profile.getMediaRtpProfileCodecs()) {
                // Each codec's profileid is overwritten with the saved profile's id, so codecs
                // taken from another profile are re-pointed to this one.
                codec.setProfileid(profile.getId());
                codecRelation.save(dsConf, codec);
            }
        }
    }
}
