/*
 * Declares the single write operation for MediaRtpCrypto entities.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MediaRtpCrypto;

public interface MediaRtpCryptoDAO {

    void store(MediaRtpCrypto mediaRtpCrypto);
}
