/*
 * Contract for reading text profiles by id, source, light profile or site, and for saving and
 * deleting them. It also covers checking and moving the references other tables hold to a profile.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamTextProfile;

import java.util.List;
import java.util.Optional;

/**
 * Text profiles are read with their light profile and text source.
 */
public interface AamTextProfileDao {

    /**
     * Runs the same lookup as findById; only the result type differs.
     */
    AamTextProfile getById(long id);

    Optional<AamTextProfile> findById(long id);

    Optional<AamTextProfile> findBySourceId(long sourceId);

    Optional<AamTextProfile> findByLightProfileId(long lightProfileId);

    List<AamTextProfile> getAllOnSite();

    void save(AamTextProfile aamTextProfile);

    /**
     * Points every reference to the profile at the replacement (null clears them).
     */
    void replaceProfile(long id, Long replacementId);

    void delete(long id);

    /**
     * True while any prop, prop category or dev source still refers to the profile.
     */
    boolean isUsed(long id);
}
