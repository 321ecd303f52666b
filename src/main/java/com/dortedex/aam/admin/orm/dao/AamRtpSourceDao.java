/*
 * Contract for storing RTP sources, fetching one with its payload types, and listing those on a
 * port.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamRtpSource;

import java.util.List;
import java.util.Optional;

public interface AamRtpSourceDao {

    /**
     * A port of -1 lets the database pick a free port; a SaveException means none is free.
     */
    AamRtpSource saveAamRtpSource(AamRtpSource aamRtpSource);

    void deleteAamRtpSource(int id);

    Optional<AamRtpSource> findById(int id);

    List<AamRtpSource> findByPort(Integer port);
}
