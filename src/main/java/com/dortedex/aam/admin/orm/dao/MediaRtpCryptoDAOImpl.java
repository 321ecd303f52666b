/*
 * Stores MediaRtpCrypto entities by handing each one to an nnmapper Relation bound to the injected
 * DSConf. The class keeps no state beyond these two fields.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MediaRtpCrypto;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class MediaRtpCryptoDAOImpl implements MediaRtpCryptoDAO {

    private final DSConf dsConf;

    /**
     * Built once with the bean and reused by every store call.
     */
    private final Relation<MediaRtpCrypto> relation = new Relation<>(MediaRtpCrypto.class).withAlias("mrc");

    public MediaRtpCryptoDAOImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void store(MediaRtpCrypto mediaRtpCrypto) {
        relation.save(dsConf, mediaRtpCrypto);
    }
}
