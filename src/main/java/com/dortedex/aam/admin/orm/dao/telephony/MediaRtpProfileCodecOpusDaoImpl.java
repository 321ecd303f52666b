/*
 * Stores Opus codec rows. A row without an id goes through the mapper's save. A row with an id is
 * inserted directly under that id, and the insert does nothing if the id already exists.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpProfileCodecOpus;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MediaRtpProfileCodecOpusDaoImpl implements MediaRtpProfileCodecOpusDao {

    private final DSConf dsConf;

    private final Relation<MediaRtpProfileCodecOpus> relation = new Relation<>(MediaRtpProfileCodecOpus.class).withAlias("mrpco");

    public MediaRtpProfileCodecOpusDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(MediaRtpProfileCodecOpus mediaRtpProfileCodecOpus) {
        // With no id, the row is handed to the mapper's save and the method returns early.
        if (mediaRtpProfileCodecOpus.getId() == null) {
            relation.save(dsConf, mediaRtpProfileCodecOpus);
            return;
        }
        // Shared key: the id is given, so the row is inserted with it (the table has no other
        // column, so an existing row is already up to date).
        RsCommand.execute(dsConf, "insert into media_rtp_profile_codec_opus (id) values (:id) on conflict (id) do nothing",
                Map.of("id", mediaRtpProfileCodecOpus.getId()));
    }
}
