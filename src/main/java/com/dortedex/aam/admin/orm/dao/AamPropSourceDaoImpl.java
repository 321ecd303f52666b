/*
 * Reads and writes prop-source rows, which link a prop to a dev source and give the link a
 * priority. The finders add their own clause after SOURCE_JOINS and map the result through
 * relationWithSource. Each row then comes back with its dev source and, for paging sources, the
 * CCT user and router number. Rows are listed from highest priority down, with id breaking ties.
 * Two methods work on a priority group and share IN_CATEGORY_AND_GROUP and groupParams: one reads
 * the group's lowest priority, the other closes the gaps between the group's priorities.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.CctRoutersNumber;
import com.dortedex.aam.admin.db.model.sub.CctUsers;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class AamPropSourceDaoImpl implements AamPropSourceDao {

    /**
     * The prop source's dev source; a PAGING or PAGING_2WAY source's propid is its CCT user, which
     * carries its router number.
     */
    private static final String SOURCE_JOINS = "left join aam_dev_source ads on ads.id = aps.sourceid "
            + "left join cct_users ccu on ccu.id = ads.propid and ads.type in (:cctSourceTypes) "
            + "left join cct_routers_number crn on crn.userid = ccu.id ";

    /**
     * Prop sources whose dev source belongs to the category and whose priority lies in the group.
     */
    private static final String IN_CATEGORY_AND_GROUP = "from aam_prop_source aps "
            + "join aam_dev_source ads on ads.id = aps.sourceid "
            + "join aam_category ac on ac.id = ads.categoryid "
            + "where ac.type = :category and aps.priority between :lower and :upper";

    private final DSConf dsConf;

    /**
     * Used only for the scalar min query; all entity mapping goes through the two relations.
     */
    private final NamedParameterJdbcTemplate jdbc;

    /**
     * Has no joins, so lookups by source, saves and deletes work on the bare prop-source row.
     */
    private final Relation<AamPropSource> relation = new Relation<>(AamPropSource.class).withAlias("aps");

    /**
     * The aliases ads, ccu and crn must match SOURCE_JOINS, which every query run through this
     * relation puts first, and the join tree follows that SQL level by level.
     */
    private final Relation<AamPropSource> relationWithSource = new Relation<>(AamPropSource.class).withAlias("aps")
            .withJoins(new ToOnePrim<>(AamDevSource.class).withAlias("ads")
                    .withJoins(new ToOnePrim<>(CctUsers.class).withAlias("ccu")
                            .withJoins(new ToOne<>(CctRoutersNumber.class).withAlias("crn"))));

    public AamPropSourceDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc) {
        this.dsConf = dsConf;
        this.jdbc = jdbc;
    }

    /**
     * These source type codes mark a propid that refers to a CCT user. They are bound as
     * :cctSourceTypes so the cct_users join applies only to paging sources and never matches
     * another type's propid.
     */
    private static List<Integer> cctSourceTypes() {
        return List.of(NetspkEAamSourceType.PAGING.getCode(), NetspkEAamSourceType.PAGING_2WAY.getCode());
    }

    @Override
    public List<AamPropSource> findByPropId(Integer propId) {
        // Id breaks ties so prop sources with equal priority come back in a stable order.
        return relationWithSource.selectMany(dsConf, SOURCE_JOINS + "where aps.propid = :propId order by aps.priority desc, aps.id",
                Map.of("propId", propId, "cctSourceTypes", cctSourceTypes()));
    }

    @Override
    public List<AamPropSource> findByZone(Integer zoneId) {
        // The inner join on aam_prop keeps only prop sources whose prop is a ZONE prop of this
        // zone, so the zone filter sits in the join condition and no where clause is needed.
        return relationWithSource.selectMany(dsConf, SOURCE_JOINS
                        + "join aam_prop ap on ap.id = aps.propid and ap.objecttype = :zoneType and ap.objectid = :zoneId "
                        + "order by aps.priority desc, aps.id",
                Map.of("zoneId", zoneId, "zoneType", NetspkEAamPropType.ZONE.getCode(), "cctSourceTypes", cctSourceTypes()));
    }

    @Override
    public List<AamPropSource> findByDevSource(Integer sourceId) {
        // Uses the unjoined relation, so the returned rows carry no dev source, user or router
        // number.
        return relation.selectMany(dsConf, "where aps.sourceid = :sourceId order by aps.id", Map.of("sourceId", sourceId));
    }

    @Override
    public Integer findLowestPriorityByCategoryAndPriorityGroup(NetspkEAamSourceCategory category, SourcePriorityGroup priorityGroup) {
        // min over no rows gives SQL null, so for an empty group this returns null, not an
        // exception, and callers have to handle null.
        return jdbc.queryForObject("select min(aps.priority) " + IN_CATEGORY_AND_GROUP,
                groupParams(category.getCode(), priorityGroup), Integer.class);
    }

    @Override
    public void renumberPriorities(int category, SourcePriorityGroup priorityGroup) {
        // Ranks the group's rows by current priority descending, with id breaking ties, and sets
        // priority to upper + 1 - rank. With upper 100 and rows at 90, 90 and 40, they become 100,
        // 99 and 98, and the two 90s are ordered by id. Relative order is kept and the group ends
        // up packed at its top.
        RsCommand.execute(dsConf, "update aam_prop_source set priority = :upper + 1 - r.rn "
                        + "from (select aps.id, row_number() over (order by aps.priority desc, aps.id) as rn "
                        + IN_CATEGORY_AND_GROUP + ") r where aam_prop_source.id = r.id",
                groupParams(category, priorityGroup));
    }

    /**
     * Map.of rejects nulls, so priorityGroup and both boundaries must be non-null; the between
     * that uses them includes both ends.
     */
    private static Map<String, Object> groupParams(int category, SourcePriorityGroup priorityGroup) {
        return Map.of("category", category,
                "lower", priorityGroup.lowerBoundary(),
                "upper", priorityGroup.upperBoundary());
    }

    @Override
    public void saveAamPropSource(AamPropSource aamPropSource) {
        relation.save(dsConf, aamPropSource);
    }

    @Override
    public void delete(int id) {
        relation.deleteOneById(dsConf, id);
    }
}
