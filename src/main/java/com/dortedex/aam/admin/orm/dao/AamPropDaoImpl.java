/*
 * Spring component that reads AamProp rows, each with its AamPropCategory rows and each category's
 * AamCategory, from one left-joined query, and writes through a flat relation. The object lookups
 * share JOINS and BY_OBJECT and differ only in selectOne versus selectOneOpt. loadPropByZone is
 * the object lookup with the ZONE type code. The volume reset skips the mapper and runs a single
 * UPDATE.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropCategory;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamPropDaoImpl implements AamPropDao {

    /**
     * Left joins keep a prop that has no categories; such a prop loads with an empty set of
     * category rows.
     */
    private static final String JOINS = "left join aam_prop_category apc on apc.propid = ap.id "
            + "left join aam_category ac on ac.id = apc.categoryid ";

    /**
     * Ordering by apc.id keeps each prop's categories in id order.
     */
    private static final String BY_OBJECT = "where ap.objectid = :objectId and ap.objecttype = :objectType order by apc.id";

    private final DSConf dsConf;

    private final Relation<AamProp> relation = new Relation<>(AamProp.class).withAlias("ap")
            .withJoins(new ToMany<>(AamPropCategory.class).withAlias("apc")
                    .withJoins(new ToOnePrim<>(AamCategory.class).withAlias("ac")));

    /**
     * Row-only saves; null fields are left out of an INSERT so column defaults (uuid) apply.
     */
    private final Relation<AamProp> relationSimple = new Relation<>(AamProp.class).withAlias("ap")
            .withNonInsertableNulls();

    public AamPropDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamProp loadPropById(Integer id) {
        return relation.selectOne(dsConf, JOINS + "where ap.id = :id order by apc.id", Map.of("id", id));
    }

    @Override
    public AamProp loadPropByZone(int zoneId) {
        return loadByObjectIdAndObjectType(zoneId, NetspkEAamPropType.ZONE.getCode());
    }

    @Override
    public AamProp loadByObjectIdAndObjectType(int objectId, int objectType) {
        return relation.selectOne(dsConf, JOINS + BY_OBJECT, Map.of("objectId", objectId, "objectType", objectType));
    }

    @Override
    public Optional<AamProp> findByObjectIdAndObjectType(int objectId, int objectType) {
        return relation.selectOneOpt(dsConf, JOINS + BY_OBJECT, Map.of("objectId", objectId, "objectType", objectType));
    }

    @Override
    public void saveAamProp(AamProp aamProp) {
        relationSimple.save(dsConf, aamProp);
    }

    @Override
    public void resetVolumeForZonesInSite(int siteId, int categoryId) {
        // The UPDATE ... FROM form joins aam_prop and aam_zone so that only category categoryId
        // rows change, on ZONE-type props of zones in siteId. Each row takes its own defvolume.
        // Example: two zones of site 3 hold category 5 rows at volumes 40 and 70, both with
        // defvolume 50; both end at 50, and rows of other categories or sites stay as they are.
        RsCommand.execute(dsConf, "update aam_prop_category apc set volume = apc.defvolume "
                        + "from aam_prop ap, aam_zone az "
                        + "where apc.propid = ap.id and ap.objecttype = :zoneType and ap.objectid = az.id "
                        + "and az.siteid = :siteId and apc.categoryid = :categoryId",
                Map.of("zoneType", NetspkEAamPropType.ZONE.getCode(), "siteId", siteId, "categoryId", categoryId));
    }
}
