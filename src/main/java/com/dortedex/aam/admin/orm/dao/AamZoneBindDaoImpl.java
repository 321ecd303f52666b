/*
 * Manages zone bind rows, which link a parent zone (zoneid) to a child zone (childid), and answers
 * tree questions about them. Simple deletes and lookups use a plain relation keyed by column
 * names. Queries that also fill in related zones, properties, sinks or sources build a relation
 * with nested joins per call, and its aliases must match the aliases in the hand-written SQL. Zone
 * and property type codes are either concatenated into the SQL as enum constants or bound as
 * parameters.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamZoneBindDaoImpl implements AamZoneBindDao {

    private final DSConf dsConf;

    /**
     * Plain relation without alias or joins, used for id- and column-based operations that need no
     * SQL fragment.
     */
    private final Relation<AamZoneBind> relation = new Relation<>(AamZoneBind.class);

    public AamZoneBindDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void delete(int id) {
        relation.deleteOneById(dsConf, id);
    }

    @Override
    public void deleteByZoneId(int zoneId) {
        // Removes every bind whose zoneid is the given zone, that is, its links to children; binds
        // where the zone is the child stay.
        relation.deleteManyByFields(dsConf, Map.of(
                "zoneid", zoneId
        ));
    }

    @Override
    public List<AamZoneBind> listByZoneId(int zoneId) {
        return relation.loadManyByFields(dsConf, Map.of("zoneid", zoneId));
    }

    @Override
    public List<AamZoneBind> listByZoneIdForTargets(int zoneId) {
        // Shadows the field: each bind's child zone az is loaded with its property ap, its own
        // child binds azbc and its sinks azs.
        final Relation<AamZoneBind> relation = new Relation<>(AamZoneBind.class).withAlias("azb").withJoins(
                new ToOnePrim<>(AamZone.class).withAlias("az").withJoins(
                        new ToOne<>(AamProp.class).withAlias("ap"),
                        new ToMany<>(AamZoneBind.class).withAlias("azbc"),
                        new ToMany<>(AamZoneSink.class).withAlias("azs")
                )
        );
        // The inner join drops binds whose child zone lacks a ZONE property, while the left joins
        // keep child zones that have no child binds or no sinks; only zoneid is a bound parameter.
        return relation.selectMany(dsConf,
                " join aam_zone az on azb.childid = az.id join aam_prop ap on az.id = ap.objectid and ap.objecttype = " + NetspkEAamPropType.ZONE.getCode()
                        + "  left join aam_zone_bind azbc on az.id = azbc.zoneid "
                        + " left join aam_zone_sink azs on az.id = azs.zoneid "
                        + " where azb.zoneid = :zoneid ",
                Map.of("zoneid", zoneId));
    }

    @Override
    public List<AamZoneBind> listVolumeBinds(int zoneId) {
        Relation<AamZoneBind> relationZones = new Relation<>(AamZoneBind.class).withAlias("azb").withJoins(
                new ToOnePrim<>(AamZone.class).withAlias("az")
        );

        // For child zone 5, this returns binds with childid 5 whose parent zone is VOLUME type;
        // the az.type test also drops rows where the left join found no zone.
        String condition = "left join aam_zone az on azb.zoneid=az.id where azb.childid=:childid " +
                "and az.type=" + NetspkEAamZoneType.VOLUME.getCode();
        return relationZones.selectMany(dsConf, condition, Map.of("childid", zoneId));
    }

    @Override
    public List<AamZoneBind> listPhysicalParent(int childZoneId) {
        Relation<AamZoneBind> relationZones = new Relation<>(AamZoneBind.class).withAlias("azb").withJoins(
                new ToOnePrim<>(AamZone.class).withAlias("az")
        );

        // Same shape as listVolumeBinds, but keeps PHYSICAL parents, giving the physical zones
        // that directly contain the child.
        String condition = "left join aam_zone az on azb.zoneid=az.id where azb.childid=:childid " +
                "and az.type=" + NetspkEAamZoneType.PHYSICAL.getCode();
        return relationZones.selectMany(dsConf, condition, Map.of("childid", childZoneId));
    }

    @Override
    public void save(AamZoneBind aamZoneBind) {
        relation.save(dsConf, aamZoneBind);
    }

    @Override
    public List<AamZoneBind> listBindsWithPropSources(List<Integer> zoneIds, int sourceType) {
        // For the given child zones, loads each bind with its parent zone, that zone's property,
        // the property's sources and each source's device source.
        final Relation<AamZoneBind> relation = new Relation<>(AamZoneBind.class).withAlias("azb").withJoins(
                new ToOnePrim<>(AamZone.class).withAlias("az").withJoins(
                        new ToOne<>(AamProp.class).withAlias("ap").withJoins(
                                new ToMany<>(AamPropSource.class).withAlias("aps").withJoins(
                                        new ToOnePrim<>(AamDevSource.class).withAlias("ads")
                                )
                        )
                )
        );

        // The inner joins on aam_dev_source and aam_session keep only sources of the given type
        // that have a session, so despite the left joins, binds without such a source are not
        // returned; aam_session only filters and is not mapped.
        String joinQuery = "left join aam_zone az on az.id = azb.zoneid " +
                "left join aam_prop ap on ap.objectid = az.id " +
                "left join aam_prop_source aps on aps.propid = ap.id and ap.objecttype = :objectType " +
                "join aam_dev_source ads on ads.id = aps.sourceid and ads.type = :sourceType " +
                "join aam_session ass on ass.sourceid = ads.id " +
                "where azb.childid in (:zoneIds)";

        // zoneIds is bound as a list to fill the in clause.
        return relation.selectMany(dsConf, joinQuery, Map.of(
                "objectType", NetspkEAamPropType.ZONE.getCode(),
                "sourceType", sourceType,
                "zoneIds", zoneIds
        ));
    }
}
