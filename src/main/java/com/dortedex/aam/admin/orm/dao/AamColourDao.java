/*
 * Looks up colours by id or by RGB value and saves them; both lookups may find nothing.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamColour;

import java.util.Optional;

public interface AamColourDao {

    Optional<AamColour> findById(int id);

    Optional<AamColour> findByRgb(int rgb);

    void save(AamColour aamColour);
}
