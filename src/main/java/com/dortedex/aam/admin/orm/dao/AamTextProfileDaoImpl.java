/*
 * Persists text profiles together with their light profile and text source. Reads add a clause to
 * JOINS and map through relation, whose aliases alp and ats must match it. Three tables refer to a
 * profile: isUsed checks them, and replaceProfile points their references at another profile or
 * clears them. delete then removes the profile, plus any light profile or text source no other
 * profile shares.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLightProfile;
import com.dortedex.aam.admin.db.model.sub.AamTextProfile;
import com.dortedex.aam.admin.db.model.sub.AamTextSource;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToOnePrim;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class AamTextProfileDaoImpl implements AamTextProfileDao {

    private static final String JOINS = "left join aam_light_profile alp on alp.id = atp.lightprofileid "
            + "left join aam_text_source ats on ats.id = atp.sourceid ";

    /**
     * Tables whose textprofileid points at a text profile.
     */
    private static final List<String> REFERRING_TABLES = List.of("aam_prop", "aam_prop_category", "aam_dev_source");

    private final DSConf dsConf;

    /**
     * Used only for the boolean exists query in isUsed.
     */
    private final NamedParameterJdbcTemplate jdbc;

    /**
     * Saving goes through the joins, so changes to the attached light profile and text source are
     * written too.
     */
    private final Relation<AamTextProfile> relation = new Relation<>(AamTextProfile.class).withAlias("atp").withJoins(
            new ToOnePrim<>(AamLightProfile.class).withAlias("alp"),
            new ToOnePrim<>(AamTextSource.class).withAlias("ats"));

    public AamTextProfileDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc) {
        this.dsConf = dsConf;
        this.jdbc = jdbc;
    }

    @Override
    public AamTextProfile getById(long id) {
        // Runs the same query as findById; the two differ only in using selectOne rather than
        // selectOneOpt.
        return relation.selectOne(dsConf, JOINS + "where atp.id = :id", Map.of("id", id));
    }

    @Override
    public Optional<AamTextProfile> findById(long id) {
        return relation.selectOneOpt(dsConf, JOINS + "where atp.id = :id", Map.of("id", id));
    }

    @Override
    public Optional<AamTextProfile> findBySourceId(long sourceId) {
        // Several profiles may share a text source; the one with the lowest id is returned.
        return relation.selectOneOpt(dsConf, JOINS + "where atp.sourceid = :sourceId order by atp.id limit 1",
                Map.of("sourceId", sourceId));
    }

    @Override
    public Optional<AamTextProfile> findByLightProfileId(long lightProfileId) {
        // Several profiles may share a light profile; the one with the lowest id is returned.
        return relation.selectOneOpt(dsConf, JOINS + "where atp.lightprofileid = :lightProfileId order by atp.id limit 1",
                Map.of("lightProfileId", lightProfileId));
    }

    /**
     * The inner joins drop profiles whose site row is missing or whose uuid is not in
     * aam_global_prop.
     */
    @Override
    public List<AamTextProfile> getAllOnSite() {
        // Profiles of the leader site (the site whose uuid is in aam_global_prop).
        return relation.selectMany(dsConf, "join aam_site asi on asi.id = atp.siteid "
                + "join aam_global_prop agp on agp.uuid = asi.uuid " + JOINS + "order by atp.id", Map.of());
    }

    @Override
    public void save(AamTextProfile aamTextProfile) {
        relation.save(dsConf, aamTextProfile);
    }

    @Override
    public void replaceProfile(long id, Long replacementId) {
        // A HashMap is used because replacementId may be null and Map.of rejects that. The bigint
        // cast types the null so the update can clear the column.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("replacementId", replacementId);
        // Each referring table gets its own update, and table names come only from the fixed list.
        // Rows pointing at other profiles are left as they are.
        for (String table : REFERRING_TABLES) {
            RsCommand.execute(dsConf, "update " + table + " set textprofileid = cast(:replacementId as bigint) "
                    + "where textprofileid = :id", params);
        }
    }

    /**
     * One statement with data-modifying CTEs. d deletes the profile and returns its lightprofileid
     * and sourceid. l deletes that light profile unless another profile uses it, and the final
     * delete does the same for the text source. The id <> :id test is needed because every CTE
     * sees the table as it was before d ran, so the deleted profile would otherwise still count as
     * a user. The not null filters stop a null in the not in list from blocking every delete.
     */
    @Override
    public void delete(long id) {
        // The light profile and text source were created for this profile; they go with it unless
        // another profile uses them too.
        RsCommand.execute(dsConf, "with d as (delete from aam_text_profile where id = :id returning lightprofileid, sourceid), "
                + "l as (delete from aam_light_profile where id in (select lightprofileid from d) "
                + "and id not in (select lightprofileid from aam_text_profile where id <> :id and lightprofileid is not null)) "
                + "delete from aam_text_source where id in (select sourceid from d) "
                + "and id not in (select sourceid from aam_text_profile where id <> :id and sourceid is not null)",
                Map.of("id", id));
    }

    @Override
    public boolean isUsed(long id) {
        // Boolean.TRUE.equals turns a null result into false instead of unboxing it. The three
        // exists checks repeat REFERRING_TABLES, so a new referring table has to be added in both
        // places.
        return Boolean.TRUE.equals(jdbc.queryForObject("select exists (select 1 from aam_prop where textprofileid = :id) "
                + "or exists (select 1 from aam_prop_category where textprofileid = :id) "
                + "or exists (select 1 from aam_dev_source where textprofileid = :id)", Map.of("id", id), Boolean.class));
    }
}
