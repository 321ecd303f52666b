/*
 * Implements source access over aam_dev_source. Reads use relation, which joins the category
 * through CATEGORY_JOIN, or relationWithDev, which also loads the owning device and all of that
 * device's sources. List reads share select, which adds ordering by id. Saves and deletes use
 * relationSimple, which has no joins. deleteAamDevSource removes the rows that point at a source
 * before the source itself.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.util.AamTemporaryUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamDevSourceDaoImpl implements AamDevSourceDao {

    /**
     * A left join, so sources without a category are still returned, just without a category
     * attached.
     */
    private static final String CATEGORY_JOIN = "left join aam_category ac on ac.id = ads.categoryid ";

    private final DSConf dsConf;

    /**
     * Sources are read with their category. Saves write the source row only; null fields are left
     * out of an INSERT so the uuid default applies.
     */
    private final Relation<AamDevSource> relation = new Relation<>(AamDevSource.class).withAlias("ads")
            .withJoins(new ToOnePrim<>(AamCategory.class).withAlias("ac"));

    /**
     * The device's own sources use the alias ads2, which keeps them apart from ads, the source
     * being loaded.
     */
    private final Relation<AamDevSource> relationWithDev = new Relation<>(AamDevSource.class).withAlias("ads")
            .withJoins(new ToOnePrim<>(AamCategory.class).withAlias("ac"),
                    new ToOnePrim<>(AamDev.class).withAlias("d")
                            .withJoins(new ToMany<>(AamDevSource.class).withAlias("ads2")));

    private final Relation<AamDevSource> relationSimple = new Relation<>(AamDevSource.class).withAlias("ads")
            .withNonInsertableNulls();

    public AamDevSourceDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * where must begin with the where keyword; the result is always ordered by source id.
     */
    private List<AamDevSource> select(String where, Map<String, ?> params) {
        return relation.selectMany(dsConf, CATEGORY_JOIN + where + " order by ads.id", params);
    }

    @Override
    public AamDevSource getAamDevSource(Integer id) {
        return relation.selectOne(dsConf, CATEGORY_JOIN + "where ads.id = :id", Map.of("id", id));
    }

    @Override
    public AamDevSource getAamDevSourceWithDev(Integer id) {
        return relationWithDev.selectOne(dsConf, CATEGORY_JOIN
                + "left join aam_dev d on d.id = ads.devid "
                + "left join aam_dev_source ads2 on ads2.devid = d.id "
                + "where ads.id = :id order by ads2.id", Map.of("id", id));
    }

    @Override
    public Optional<AamDevSource> findById(Integer id) {
        return relation.selectOneOpt(dsConf, CATEGORY_JOIN + "where ads.id = :id", Map.of("id", id));
    }

    @Override
    public Optional<AamDevSource> findByIdAndType(int id, NetspkEAamSourceType type) {
        return relation.selectOneOpt(dsConf, CATEGORY_JOIN + "where ads.id = :id and ads.type = :type",
                Map.of("id", id, "type", type.getCode()));
    }

    @Override
    public List<AamDevSource> findByPropIdAndType(Integer propId, NetspkEAamSourceType type) {
        return select("where ads.propid = :propId and ads.type = :type", Map.of("propId", propId, "type", type.getCode()));
    }

    @Override
    public List<AamDevSource> findSourceByType(int type) {
        return select("where ads.type = :type", Map.of("type", type));
    }

    @Override
    public List<AamDevSource> findSourceByCategoryId(int categoryId) {
        return select("where ads.categoryid = :categoryId", Map.of("categoryId", categoryId));
    }

    @Override
    public List<AamDevSource> getPureSources(List<NetspkEAamSourceType> types, NetspkEAamSourceCategory category, String nameQuery, Integer devId) {
        // Temporary sources are those that have an aam_temporary row with one of the
        // AamTemporaryUtil.DEV_SOURCE_TYPES object types; they are always left out.
        StringBuilder where = new StringBuilder("where not exists (select 1 from aam_temporary at "
                + "where at.objectid = ads.id and at.objecttype in (:tempTypes))");
        // A HashMap, because each filter puts its parameter only when that filter is used.
        Map<String, Object> params = new HashMap<>();
        params.put("tempTypes", AamTemporaryUtil.DEV_SOURCE_TYPES);
        // Each filter adds its clause and its parameter only when it is set. For types [INPUT] and
        // nameQuery "mic", the where gains the type and name clauses, and nameQuery is bound as
        // "%mic%".
        if (types != null && !types.isEmpty()) {
            where.append(" and ads.type in (:types)");
            params.put("types", types.stream().map(NetspkEAamSourceType::getCode).toList());
        }
        // The clause tests ac.type, so once a category is given, sources with no category no
        // longer match.
        if (category != null) {
            where.append(" and ac.type = :category");
            params.put("category", category.getCode());
        }
        if (nameQuery != null && !nameQuery.isBlank()) {
            where.append(" and ads.name ilike :nameQuery");
            // The fragment is wrapped in % so it matches anywhere in the name; a % or _ inside the
            // fragment still acts as a wildcard.
            params.put("nameQuery", "%" + nameQuery + "%");
        }
        if (devId != null) {
            where.append(" and ads.devid = :devId");
            params.put("devId", devId);
        }
        return select(where.toString(), params);
    }

    @Override
    public void saveAamDevSource(AamDevSource aamDevSource) {
        // relationSimple has no joins, so only the source row is written.
        relationSimple.save(dsConf, aamDevSource);
    }

    /**
     * Also removes the source from every prop and clears it as the monitor of other sources.
     */
    @Override
    public void deleteAamDevSource(Integer id) {
        // Prop links and monitorid references are removed before the row they point at.
        RsCommand.execute(dsConf, "delete from aam_prop_source where sourceid = :id", Map.of("id", id));
        RsCommand.execute(dsConf, "update aam_dev_source set monitorid = null where monitorid = :id", Map.of("id", id));
        relationSimple.deleteOneById(dsConf, id);
    }
}
