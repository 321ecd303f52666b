/*
 * Reads sessions and works out where they play. Entity queries go through relation or
 * relationWithZone, whose alias trees (ase, ads, ac, ap, az) must match SOURCE_JOIN and the joins
 * each query adds. The zone and sink lookups skip the mapper and run raw SQL through jdbc. A
 * session with a prop plays into that prop's zone. A session without one plays into every zone
 * whose ZONE prop has a prop source for the session's source. getSessionsZones and
 * getSessionsZonesSinks each spell out this rule in their own SQL.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamSession;
import com.dortedex.aam.admin.db.model.sub.AamZone;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSessionOwnerType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOnePrim;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class AamSessionDaoImpl implements AamSessionDao {

    /**
     * Joins each session to its source and the source's category.
     */
    private static final String SOURCE_JOIN = "join aam_dev_source ads on ads.id = ase.sourceid "
            + "left join aam_category ac on ac.id = ads.categoryid ";

    private final DSConf dsConf;

    private final NamedParameterJdbcTemplate jdbc;

    /**
     * SOURCE_JOIN joins the dev source inner and the category left. A session whose source row is
     * gone is therefore dropped, while a source without a category still returns its session.
     */
    private final Relation<AamSession> relation = new Relation<>(AamSession.class).withAlias("ase").withJoins(
            new ToOnePrim<>(AamDevSource.class).withAlias("ads").withJoins(
                    new ToOnePrim<>(AamCategory.class).withAlias("ac")));

    /**
     * Adds the prop and its zone. Only getSessionsWithPagingZones uses it, since only that query
     * joins ap and az.
     */
    private final Relation<AamSession> relationWithZone = new Relation<>(AamSession.class).withAlias("ase").withJoins(
            new ToOnePrim<>(AamDevSource.class).withAlias("ads").withJoins(
                    new ToOnePrim<>(AamCategory.class).withAlias("ac")),
            new ToOnePrim<>(AamProp.class).withAlias("ap").withJoins(
                    new ToOnePrim<>(AamZone.class).withAlias("az")));

    public AamSessionDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc) {
        this.dsConf = dsConf;
        this.jdbc = jdbc;
    }

    @Override
    public AamSession get(int id) {
        return relation.selectOne(dsConf, SOURCE_JOIN + "where ase.id = :id", Map.of("id", id));
    }

    @Override
    public List<AamSession> getAll() {
        return relation.selectMany(dsConf, SOURCE_JOIN + "order by ase.id", Map.of());
    }

    @Override
    public List<AamSession> getByOwnerTypeAndId(Integer ownerId, NetspkEAamSessionOwnerType ownerType) {
        // params is used instead of Map.of so a null ownerId can be bound; ownerid = null matches
        // nothing, so that yields an empty list.
        return relation.selectMany(dsConf,
                SOURCE_JOIN + "where ase.ownertype = :ownerType and ase.ownerid = :ownerId order by ase.id",
                params("ownerType", ownerType.getCode(), "ownerId", ownerId));
    }

    @Override
    public List<AamSession> getSessionsWithPagingZones() {
        // The inner joins keep only sessions whose prop is a ZONE prop pointing at a PAGING zone,
        // so sessions without a prop are left out.
        return relationWithZone.selectMany(dsConf, SOURCE_JOIN
                        + "join aam_prop ap on ap.id = ase.propid and ap.objecttype = :zoneProp "
                        + "join aam_zone az on az.id = ap.objectid and az.type = :paging order by ase.id",
                Map.of("zoneProp", NetspkEAamPropType.ZONE.getCode(), "paging", NetspkEAamZoneType.PAGING.getCode()));
    }

    /**
     * The casts type parameters that may be null. With propId 7, only prop 7 is checked, and only
     * if it is a ZONE prop. With a null propId and sourceId 3, every ZONE prop that has a prop
     * source for source 3 is used. Each matching prop gives one row, so two props of the same zone
     * repeat that zone id.
     */
    @Override
    public List<Integer> getSessionsZones(Integer propId, Integer sourceId) {
        // The zone owning the session's prop; a session without a prop plays into every zone its
        // source is assigned to. The session row itself is not read, so a removed session works too.
        return jdbc.queryForList("select ap.objectid from aam_prop ap where ap.objecttype = :zoneProp "
                + "and (ap.id = cast(:propId as integer) or (cast(:propId as integer) is null "
                + "and ap.id in (select aps.propid from aam_prop_source aps where aps.sourceid = cast(:sourceId as integer)))) "
                + "order by ap.objectid",
                params("zoneProp", NetspkEAamPropType.ZONE.getCode(), "propId", propId, "sourceId", sourceId), Integer.class);
    }

    /**
     * The recursive CTE starts from the zones of this source's sessions, counting only if the dev
     * source has the given type, and adds child zones from aam_zone_bind level by level. Union,
     * not union all, drops repeated zone ids, which also ends the recursion if binds loop back. If
     * zone 5 binds child 8, both zones' sinks are returned. A sourceType that does not match the
     * dev source gives an empty list.
     */
    @Override
    public List<List<Integer>> getSessionsZonesSinks(Integer sourceId, NetspkEAamSourceType sourceType) {
        // Every zone under the zones the source's sessions play into, paired with each of its sinks.
        String sql = "with recursive zones (id) as ("
                + " select ap.objectid from aam_session ase"
                + " join aam_dev_source ads on ads.id = ase.sourceid and ads.type = :sourceType"
                + " join aam_prop ap on ap.objecttype = :zoneProp and (ap.id = ase.propid or (ase.propid is null"
                + " and ap.id in (select aps.propid from aam_prop_source aps where aps.sourceid = ase.sourceid)))"
                + " where ase.sourceid = :sourceId"
                + " union"
                + " select b.childid from aam_zone_bind b join zones z on b.zoneid = z.id)"
                + " select azs.zoneid, azs.sinkid from aam_zone_sink azs join zones z on z.id = azs.zoneid"
                + " order by azs.zoneid, azs.sinkid";
        // Each row becomes a two-element list, zone id first and sink id second.
        return jdbc.query(sql,
                params("sourceType", sourceType.getCode(), "zoneProp", NetspkEAamPropType.ZONE.getCode(), "sourceId", sourceId),
                (rs, rowNum) -> List.of(rs.getInt("zoneid"), rs.getInt("sinkid")));
    }

    /**
     * A parameter map that, unlike Map.of, takes null values.
     */
    private static Map<String, Object> params(Object... namesAndValues) {
        // Arguments alternate name and value, and a repeated name keeps its last value. An odd
        // count reads past the end and throws ArrayIndexOutOfBoundsException, and a name that is
        // not a String throws ClassCastException.
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }
}
