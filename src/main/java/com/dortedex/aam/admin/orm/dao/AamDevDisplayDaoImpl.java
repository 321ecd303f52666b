/*
 * Implements display persistence. save writes any attached profile before the display row.
 * disableOverrideForAll and getDefaultOverriddenCount each work on the profileuse column with one
 * SQL statement. After disableOverrideForAll, getDefaultOverriddenCount returns 0 until a display
 * is saved with profileuse set.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevDisplay;
import com.dortedex.aam.admin.db.model.sub.AamDisplayProfile;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;

import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class AamDevDisplayDaoImpl implements AamDevDisplayDao {

    private final DSConf dsConf;

    private final NamedParameterJdbcTemplate jdbc;

    private final Relation<AamDevDisplay> relation = new Relation<>(AamDevDisplay.class).withAlias("addp");

    private final Relation<AamDisplayProfile> relationProfile = new Relation<>(AamDisplayProfile.class).withAlias("adp");

    public AamDevDisplayDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc) {
        this.dsConf = dsConf;
        this.jdbc = jdbc;
    }

    @Override
    public void save(AamDevDisplay aamDevDisplay) {
        // The profile row comes first, so a new profile's id can be stored in profileid.
        AamDisplayProfile profile = aamDevDisplay.getAamDisplayProfile();
        // Without an attached profile, only the display row is saved and profileid keeps its
        // current value.
        if (profile != null) {
            relationProfile.save(dsConf, profile);
            aamDevDisplay.setProfileid(profile.getId());
        }
        relation.save(dsConf, aamDevDisplay);
    }

    @Override
    public void disableOverrideForAll() {
        // The where clause limits the update to rows that are true; false and null rows are left
        // as they are.
        RsCommand.execute(dsConf, "update aam_dev_display set profileuse = false where profileuse", Map.of());
    }

    @Override
    public long getDefaultOverriddenCount() {
        Long count = jdbc.queryForObject("select count(*) from aam_dev_display where profileuse", Map.of(), Long.class);
        // A null result is turned into 0, so the method always returns a number.
        return count == null ? 0 : count;
    }
}
