/*
 * Reads and writes zones and the tree they form through aam_zone_bind rows, where zoneid is the
 * parent and childid the child. Entity lookups go through Relation mappers, each paired with a
 * matching SQL join fragment. JSON views, counts, depths and existence checks run as plain queries
 * on the NamedParameterJdbcTemplate. Recursive queries walk binds down or up, using a path array
 * or UNION to stop on cycles. Most parameter maps come from params(), which pre-fills the codes
 * the shared fragments reference. create, saveUnderParent and update attach zones through bind,
 * which never adds a second identical bind.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.AamDevSinkJson;
import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.api.json.ZoneCreateData;
import com.dortedex.aam.admin.api.json.ZoneJson;
import com.dortedex.aam.admin.api.json.ZoneShortJson;
import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.db.model.sub.AamPlaylist;
import com.dortedex.aam.admin.db.model.sub.AamPlaylistItem;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropCategory;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamTextSource;
import com.dortedex.aam.admin.db.model.sub.AamUserBind;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;
import com.dortedex.aam.admin.db.model.sub.AamZoneSink;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPowerStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTemporaryType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamUserBindType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Zones are read whole: the ZONE prop with its categories and sources, the shortcut user bind, the
 * binds (with their child zones) and the sinks. "strict" matches the type exactly; otherwise a
 * CONTENT lookup also takes WEB_AUDIO_SESSION zones (web audio sessions count as content).
 */
@Component
public class AamZoneDaoImpl implements AamZoneDao {

    /**
     * Every join is a left join, so a zone with no prop, categories, sources, shortcut bind, binds
     * or sinks still yields a row. The fragment needs :zoneProp and :shortcut, which params()
     * supplies. The categories, sources, binds and sinks branches are independent to-many joins,
     * so their rows multiply. A zone with 2 categories, 3 sources, 1 bind and 2 sinks comes back
     * as 2 × 3 × 1 × 2 = 12 rows.
     */
    private static final String FULL_JOINS = "left join aam_prop ap on ap.objectid = az.id and ap.objecttype = :zoneProp "
            + "left join aam_prop_category apc on apc.propid = ap.id "
            + "left join aam_category ac on ac.id = apc.categoryid "
            + "left join aam_prop_source aps on aps.propid = ap.id "
            + "left join aam_dev_source ads on ads.id = aps.sourceid "
            + "left join aam_category adc on adc.id = ads.categoryid "
            + "left join aam_user_bind aub on aub.objectid = az.id and aub.objecttype = :shortcut "
            + "left join aam_zone_bind azb on azb.zoneid = az.id "
            + "left join aam_zone azc on azc.id = azb.childid "
            + "left join aam_zone_sink azs on azs.zoneid = az.id ";

    /**
     * The source's playlist (with items and files) and text source, for the enabling lookups.
     */
    private static final String SOURCE_DETAIL_JOINS = "left join aam_playlist apl on apl.id = ads.propid and ads.type = :playlist "
            + "left join aam_playlist_item apli on apli.playlistid = apl.id "
            + "left join aam_library_item ali on ali.id = apli.fileid "
            + "left join aam_text_source ats on ats.id = ads.textsourceid ";

    /**
     * Sorting by az.id first keeps each zone's rows together. Within a zone, sources follow
     * aps.priority with aps.id breaking ties, and the other to-many branches are ordered by id.
     * The leading space lets it follow a where clause directly.
     */
    private static final String FULL_ORDER = " order by az.id, apc.id, aps.priority, aps.id, azb.id, azs.id";

    /**
     * Joins only the zone's ZONE prop and needs :zoneProp. It is used with relationWithProp and in
     * the JSON queries, not together with FULL_JOINS, which declares the same ap alias.
     */
    private static final String PROP_JOIN = "left join aam_prop ap on ap.objectid = az.id and ap.objecttype = :zoneProp ";

    /**
     * The zone's parent: a PHYSICAL one first (volume and paging zones bind physical zones too).
     */
    private static final String PARENT_ID = "(select b.zoneid from aam_zone_bind b join aam_zone p on p.id = b.zoneid "
            + "where b.childid = az.id order by (p.type <> :physical), b.id limit 1)";

    /**
     * Sort properties of ZoneJson and DeviceJson that may order a page.
     */
    private static final Map<String, String> ZONE_SORT = Map.of("id", "az.id", "name", "az.name", "type", "az.type");
    /**
     * Both sort maps turn a Sort property into a fixed column expression. orderBy looks properties
     * up here and drops unknown ones, so only these expressions reach the ORDER BY text.
     */
    private static final Map<String, String> DEVICE_SORT = Map.of("mac", "ad.stringid", "name", "ad.name",
            "productName", "adi.productname", "ipAddress", "adi.ipaddr", "fwVersion", "adi.fwversion");

    /**
     * Converters from stored integer codes back to the zone-type and default-bool enums, used by
     * toZoneJson and devices.
     */
    private static final EnumConverterBase<NetspkEAamZoneType> ZONE_TYPE = new EnumConverterBase<>(NetspkEAamZoneType.class);
    private static final EnumConverterBase<NetspkEAamDefaultBool> DEFAULT_BOOL = new EnumConverterBase<>(NetspkEAamDefaultBool.class);

    private final DSConf dsConf;

    /**
     * Serves the flat projections, counts, existence checks and recursive queries. dsConf serves
     * the Relation mappers and RsCommand statements.
     */
    private final NamedParameterJdbcTemplate jdbc;

    /**
     * Used for saving zones. With non-insertable nulls, fields left null on a new zone, such as
     * those create never sets, are left out of the INSERT.
     */
    private final Relation<AamZone> relation = new Relation<>(AamZone.class).withAlias("az").withNonInsertableNulls();

    /**
     * Zone plus its ZONE prop, meant to run with PROP_JOIN.
     */
    private final Relation<AamZone> relationWithProp = new Relation<>(AamZone.class).withAlias("az").withJoins(
            new ToOne<>(AamProp.class).withAlias("ap"));

    /**
     * Alias tree matching FULL_JOINS one to one (az, ap, apc, ac, aps, ads, adc, aub, azb, azc,
     * azs); changing one without the other breaks the mapping. Used by full, the getAamZone
     * variants and findByIdAndType without enabling.
     */
    private final Relation<AamZone> relationFull = new Relation<>(AamZone.class).withAlias("az").withJoins(
            new ToOne<>(AamProp.class).withAlias("ap").withJoins(
                    new ToMany<>(AamPropCategory.class).withAlias("apc").withJoins(
                            new ToOnePrim<>(AamCategory.class).withAlias("ac")),
                    new ToMany<>(AamPropSource.class).withAlias("aps").withJoins(
                            new ToOnePrim<>(AamDevSource.class).withAlias("ads").withJoins(
                                    new ToOnePrim<>(AamCategory.class).withAlias("adc")))),
            new ToOne<>(AamUserBind.class).withAlias("aub"),
            new ToMany<>(AamZoneBind.class).withAlias("azb").withJoins(
                    new ToOnePrim<>(AamZone.class).withAlias("azc")),
            new ToMany<>(AamZoneSink.class).withAlias("azs"));

    /**
     * relationFull's tree plus, under ads, the playlist (apl), its items (apli), their library
     * items (ali) and the text source (ats). It must run with FULL_JOINS plus SOURCE_DETAIL_JOINS
     * and a bound :playlist.
     */
    private final Relation<AamZone> relationEnabling = new Relation<>(AamZone.class).withAlias("az").withJoins(
            new ToOne<>(AamProp.class).withAlias("ap").withJoins(
                    new ToMany<>(AamPropCategory.class).withAlias("apc").withJoins(
                            new ToOnePrim<>(AamCategory.class).withAlias("ac")),
                    new ToMany<>(AamPropSource.class).withAlias("aps").withJoins(
                            new ToOnePrim<>(AamDevSource.class).withAlias("ads").withJoins(
                                    new ToOnePrim<>(AamCategory.class).withAlias("adc"),
                                    new ToOnePrim<>(AamPlaylist.class).withAlias("apl").withJoins(
                                            new ToMany<>(AamPlaylistItem.class).withAlias("apli").withJoins(
                                                    new ToOnePrim<>(AamLibraryItem.class).withAlias("ali"))),
                                    new ToOnePrim<>(AamTextSource.class).withAlias("ats")))),
            new ToOne<>(AamUserBind.class).withAlias("aub"),
            new ToMany<>(AamZoneBind.class).withAlias("azb").withJoins(
                    new ToOnePrim<>(AamZone.class).withAlias("azc")),
            new ToMany<>(AamZoneSink.class).withAlias("azs"));

    /**
     * Zone with its sinks only. getSinkZones inner-joins the sinks, so every zone it returns has
     * at least one.
     */
    private final Relation<AamZone> relationWithSinks = new Relation<>(AamZone.class).withAlias("az").withJoins(
            new ToMany<>(AamZoneSink.class).withAlias("azs"));

    /**
     * Writes the ZONE prop that create builds; null fields are left out of its INSERT, as for
     * zones.
     */
    private final Relation<AamProp> relationProp = new Relation<>(AamProp.class).withAlias("ap").withNonInsertableNulls();

    /**
     * Writes the parent-child rows that bind adds.
     */
    private final Relation<AamZoneBind> relationBind = new Relation<>(AamZoneBind.class).withAlias("azb");

    public AamZoneDaoImpl(DSConf dsConf, NamedParameterJdbcTemplate jdbc) {
        this.dsConf = dsConf;
        this.jdbc = jdbc;
    }

    @Override
    public Optional<ZoneJson> findIfExists(int zoneId) {
        // Same query as findById; empty when no zone has this id.
        return findZoneJson(zoneId);
    }

    @Override
    public Optional<ZoneJson> findById(int zoneId) {
        return findZoneJson(zoneId);
    }

    @Override
    public Optional<AamZone> findAamZoneById(int zoneId) {
        // Full graph through full; empty when the id is unknown.
        return full("where az.id = :id", params("id", zoneId)).stream().findFirst();
    }

    @Override
    public Page<DeviceJson> findDevices(Pageable pageable, int zoneId) {
        // Sinks' zones of every type are listed.
        return findDevices(pageable, zoneId, false);
    }

    @Override
    public Page<DeviceJson> findDevices(Pageable pageable, int zoneId, boolean returnPhysicalZoneName) {
        // Only sinks bound directly to this zone in aam_zone_sink select the devices. devices then
        // lists every sink of each such device.
        return devices(pageable, "select zs.sinkid from aam_zone_sink zs where zs.zoneid = :zoneId", zoneId,
                returnPhysicalZoneName);
    }

    @Override
    public Page<DeviceJson> findDevicesRec(Pageable pageable, int zoneId) {
        // Sink ids come from the database function nnf_AAM_GET_ZONE_SINK_Q1, called with the zone
        // id, instead of from the zone's own aam_zone_sink rows. The rest works as in findDevices.
        return devices(pageable, "select f.sinkid from nnf_AAM_GET_ZONE_SINK_Q1(:zoneId) f", zoneId, false);
    }

    @Override
    public List<ZoneJson> findZonesWithNamePrefix(List<NetspkEAamZoneType> types, Pageable pageable, String namePrefix) {
        // Passes strict typing, so CONTENT does not also match WEB_AUDIO_SESSION here.
        return findZonesWithNamePrefix(types, true, pageable, namePrefix);
    }

    @Override
    public List<ZoneJson> findZonesWithNamePrefix(List<NetspkEAamZoneType> types, boolean strictType, Pageable pageable,
            String namePrefix) {
        // params() already holds :zoneProp for PROP_JOIN and :physical for PARENT_ID.
        // namePrefixWhere and limit add their entries to this same map while the SQL string is
        // built.
        Map<String, Object> params = params();
        // PARENT_ID is a correlated subquery on az that picks the zone's parent. Ordering by
        // (p.type <> :physical) sorts false, meaning a physical parent, first, and b.id breaks
        // ties. A zone bound under non-physical zone 7 by bind 3 and under physical zone 2 by bind
        // 5 gets parentid 2; with no bind, parentid is null. The trailing name, id of the default
        // order keeps pages stable when sort values repeat.
        String sql = "select az.id, az.name, az.type, ap.mcast, " + PARENT_ID + " as parentid from aam_zone az "
                + PROP_JOIN + namePrefixWhere(types, strictType, namePrefix, params)
                + orderBy(pageable, ZONE_SORT, "az.name, az.id") + limit(pageable, params);
        // Each row maps straight to a ZoneJson through toZoneJson; no match gives an empty list.
        return jdbc.query(sql, params, AamZoneDaoImpl::toZoneJson);
    }

    @Override
    public int countZonesWithNamePrefix(List<NetspkEAamZoneType> types, String namePrefix) {
        Map<String, Object> params = params();
        // Always counts with strict typing, as the three-argument findZonesWithNamePrefix does. No
        // prop join is needed because only names and types are filtered.
        Integer count = jdbc.queryForObject("select count(*) from aam_zone az "
                + namePrefixWhere(types, true, namePrefix, params), params, Integer.class);
        return count == null ? 0 : count;
    }

    @Override
    public int create(int parentZoneId, ZoneCreateData zoneCreateData) {
        AamZone zone = new AamZone();
        zone.setName(zoneCreateData.getName());
        // A missing type makes the zone PHYSICAL.
        zone.setTypeEnum(zoneCreateData.getType() != null ? zoneCreateData.getType() : NetspkEAamZoneType.PHYSICAL);
        // Takes the lowest-id site whose uuid matches a global prop row. queryForObject throws
        // when there is no such row, before the zone is saved.
        zone.setSiteid(jdbc.queryForObject("select s.id from aam_site s join aam_global_prop g on g.uuid = s.uuid "
                + "order by s.id limit 1", Map.of(), Integer.class));
        // create relies on save setting the generated id, because the prop's objectid and the bind
        // below both read zone.getId().
        relation.save(dsConf, zone);

        // The zone's prop inherits everything (DEFAULT) except the multicast choice, when given.
        AamProp prop = new AamProp();
        prop.setObjecttypeEnum(NetspkEAamPropType.ZONE);
        prop.setObjectid(zone.getId());
        prop.setStats(0);
        prop.setEnableEnum(NetspkEAamDefaultBool.DEFAULT);
        prop.setMuteEnum(NetspkEAamDefaultBool.DEFAULT);
        prop.setMuteenable(false);
        prop.setMcastEnum(zoneCreateData.getHasMulticast() != null ? zoneCreateData.getHasMulticast() : NetspkEAamDefaultBool.DEFAULT);
        // crypt, textenable and pbeep take the DEFAULT code as plain integers rather than through
        // enum setters.
        prop.setCrypt(NetspkEAamDefaultBool.DEFAULT.getCode());
        prop.setTextenable(NetspkEAamDefaultBool.DEFAULT.getCode());
        prop.setPbeep(NetspkEAamDefaultBool.DEFAULT.getCode());
        relationProp.save(dsConf, prop);

        // Binding comes last, after both rows exist, because it needs the new zone's id.
        bind(parentZoneId, zone.getId());
        return zone.getId();
    }

    @Override
    public Optional<NetspkEAamZoneType> findByIdAndReturnType(int parentZoneId) {
        // queryForList gives an empty list instead of throwing when the id is unknown, so the
        // Optional is then empty.
        return jdbc.queryForList("select az.type from aam_zone az where az.id = :id", Map.of("id", parentZoneId), Integer.class)
                .stream().findFirst().map(ZONE_TYPE::convertToEntityAttribute);
    }

    @Override
    public boolean existsByIdAndType(int parentZoneId, NetspkEAamZoneType type) {
        // Compares the stored type code directly, so only an exact type match counts.
        return exists("select exists (select 1 from aam_zone where id = :id and type = :type)",
                Map.of("id", parentZoneId, "type", type.getCode()));
    }

    /**
     * Walks down from the zone through binds whose child is PHYSICAL; the start zone is included
     * whatever its type. The path array stops a cycle from looping, and the anchor casts :id to
     * integer so the array has a type. Grouping by id and ordering by max(depth) desc lists each
     * zone once, at its deepest position. With binds 1→2, 2→3 and 1→3, zone 3 is reached at depths
     * 1 and 2, so the order is 3, 2, 1.
     */
    @Override
    public void deletePhysicalRecursive(int zoneId) {
        // The zone and every PHYSICAL zone below it, deepest first.
        List<Integer> ids = jdbc.queryForList("with recursive t (id, depth, path) as ("
                + " select cast(:id as integer), 0, array[cast(:id as integer)]"
                + " union all select b.childid, t.depth + 1, t.path || b.childid from aam_zone_bind b"
                + " join t on b.zoneid = t.id join aam_zone c on c.id = b.childid and c.type = :physical"
                + " where b.childid <> all (t.path))"
                + " select id from t group by id order by max(depth) desc, id",
                Map.of("id", zoneId, "physical", NetspkEAamZoneType.PHYSICAL.getCode()), Integer.class);
        // Each id is removed by its own deleteZone statement, which also clears that zone's binds
        // on both sides.
        ids.forEach(this::deleteZone);
    }

    /**
     * Data-modifying CTEs run even though the final delete does not read them, so the whole
     * clean-up is one statement. Only pc, ps and pst read p, using the ids of the deleted ZONE
     * prop; with no prop they delete nothing. Unlike deletePhysicalRecursive, this removes just
     * the given zone: children lose their bind but stay.
     */
    @Override
    public void deleteZone(int zoneId) {
        // The zone with its prop (and the prop's categories, sources and stat), its binds on both
        // sides, sinks, accessories, user binds and temporary mark.
        RsCommand.execute(dsConf, "with p as (delete from aam_prop where objecttype = :zoneProp and objectid = :id returning id), "
                + "pc as (delete from aam_prop_category where propid in (select id from p)), "
                + "ps as (delete from aam_prop_source where propid in (select id from p)), "
                + "pst as (delete from aam_prop_stat where propid in (select id from p)), "
                + "zb as (delete from aam_zone_bind where zoneid = :id or childid = :id), "
                + "zs as (delete from aam_zone_sink where zoneid = :id), "
                + "za as (delete from aam_zone_accessory where zoneid = :id), "
                + "ub as (delete from aam_user_bind where objectid = :id and objecttype in (:userBindTypes)), "
                + "tm as (delete from aam_temporary where objectid = :id and objecttype = :temporaryZone) "
                + "delete from aam_zone where id = :id",
                params("id", zoneId, "zoneProp", NetspkEAamPropType.ZONE.getCode(),
                        "userBindTypes", List.of(NetspkEAamUserBindType.ZONE.getCode(), NetspkEAamUserBindType.SHORTCUT.getCode()),
                        "temporaryZone", NetspkEAamTemporaryType.ZONE.getCode()));
    }

    /**
     * Each non-null field runs its own statement. hasMulticast updates the ZONE prop row, and a
     * zone with no prop is left unchanged by it.
     */
    @Override
    public void update(int zoneId, ZoneJson zoneUpdate) {
        // Only the fields that are set change.
        if (zoneUpdate.getName() != null) {
            RsCommand.execute(dsConf, "update aam_zone set name = :name where id = :id",
                    Map.of("id", zoneId, "name", zoneUpdate.getName()));
        }
        if (zoneUpdate.getType() != null) {
            RsCommand.execute(dsConf, "update aam_zone set type = :type where id = :id",
                    Map.of("id", zoneId, "type", zoneUpdate.getType().getCode()));
        }
        if (zoneUpdate.getHasMulticast() != null) {
            RsCommand.execute(dsConf, "update aam_prop set mcast = :mcast where objecttype = :zoneProp and objectid = :id",
                    Map.of("id", zoneId, "mcast", zoneUpdate.getHasMulticast().getCode(),
                            "zoneProp", NetspkEAamPropType.ZONE.getCode()));
        }
        // Binds under non-physical parents stay in place, and an existing bind under the new
        // parent is kept by b.zoneid <> :parent. bind then adds that bind only when it is missing,
        // so moving a zone to its current parent changes nothing.
        if (zoneUpdate.getParentZoneId() != null) {
            // Moves the zone: its bind under a PHYSICAL parent is replaced by one under the new parent.
            RsCommand.execute(dsConf, "delete from aam_zone_bind b using aam_zone p "
                            + "where p.id = b.zoneid and p.type = :physical and b.childid = :id and b.zoneid <> :parent",
                    Map.of("id", zoneId, "parent", zoneUpdate.getParentZoneId(),
                            "physical", NetspkEAamZoneType.PHYSICAL.getCode()));
            bind(zoneUpdate.getParentZoneId(), zoneId);
        }
    }

    @Override
    public boolean checkZoneOfTypeExists(Integer zoneId, NetspkEAamZoneType zoneType) {
        // A null id answers false without a query.
        if (zoneId == null) {
            return false;
        }
        return existsByIdAndType(zoneId, zoneType);
    }

    /**
     * Returns true for a null second argument. Otherwise it returns false when newParent is among
     * the zones below previousParentZoneId. With binds 1→2 and 2→3, (3, 1) gives false and (4, 1)
     * gives true.
     */
    @Override
    public boolean checkZoneParentNotInSuccessors(int newParent, Integer previousParentZoneId) {
        if (previousParentZoneId == null) {
            return true;
        }
        return !exists("select exists (select 1 from (" + descendants(":previous") + ") d where d.id = :newParent)",
                Map.of("previous", previousParentZoneId, "newParent", newParent));
    }

    @Override
    public List<AamZone> getSinkZones(Integer zoneId) {
        // The zone and the zones below it that hold sinks, each with its sinks.
        if (zoneId == null) {
            return List.of();
        }
        // The inner join on sinks drops zones without sinks. az.id = :id adds the zone itself, and
        // descendants follows binds of every type.
        return relationWithSinks.selectMany(dsConf, "join aam_zone_sink azs on azs.zoneid = az.id "
                        + "where az.id = :id or az.id in (" + descendants(":id") + ") order by az.id, azs.id",
                Map.of("id", zoneId));
    }

    @Override
    public void save(AamZone zone) {
        relation.save(dsConf, zone);
    }

    /**
     * Saving first gives the zone its id, which bind needs; an existing bind to the same parent is
     * not duplicated.
     */
    @Override
    public void saveUnderParent(AamZone zone, int parentZoneId) {
        relation.save(dsConf, zone);
        bind(parentZoneId, zone.getId());
    }

    @Override
    public Set<Integer> getAllSubids(int zoneId, NetspkEAamZoneType zoneType) {
        // Only zones below the given zone are candidates. The type filter applies to the result,
        // while the walk follows binds through zones of every type.
        return new HashSet<>(jdbc.queryForList("select az.id from aam_zone az where az.type = :type and az.id in ("
                + descendants(":id") + ")", Map.of("id", zoneId, "type", zoneType.getCode()), Integer.class));
    }

    @Override
    public AamZone getAamZone(int id) {
        // Full graph of one zone; for a zone that may be absent, getAamZoneOpt returns an Optional
        // instead.
        return relationFull.selectOne(dsConf, FULL_JOINS + "where az.id = :id" + FULL_ORDER, params("id", id));
    }

    @Override
    public Optional<AamZone> getAamZoneOpt(int id) {
        return relationFull.selectOneOpt(dsConf, FULL_JOINS + "where az.id = :id" + FULL_ORDER, params("id", id));
    }

    @Override
    public AamZone getAamZone(int id, NetspkEAamZoneType type) {
        // null when absent: the callers answer 404 themselves
        return relationFull.selectOneOpt(dsConf, FULL_JOINS + "where az.id = :id and az.type = :type" + FULL_ORDER,
                params("id", id, "type", type.getCode())).orElse(null);
    }

    @Override
    public AamZone getAamZoneWithChildren(int id) {
        // Same full graph as getAamZoneOpt, with null instead of an empty Optional.
        return getAamZoneOpt(id).orElse(null);
    }

    @Override
    public AamZone getAamZoneWithChildrenByClientId(String clientId) {
        // Matches on clientid rather than id, with the same joins and order as getAamZone.
        return relationFull.selectOne(dsConf, FULL_JOINS + "where az.clientid = :clientId" + FULL_ORDER,
                params("clientId", clientId));
    }

    @Override
    public List<AamZone> getPureContentZones(Integer id) {
        // CONTENT zones (not web audio sessions) below the zone; all of them for a null id.
        Map<String, Object> params = params("content", NetspkEAamZoneType.CONTENT.getCode());
        String below = "";
        if (id != null) {
            // descendants excludes the zone itself, so the given zone is not in the result.
            // params() returns a mutable map, which lets :id be added only in this branch.
            below = "and az.id in (" + descendants(":id") + ") ";
            params.put("id", id);
        }
        // PROP_JOIN's :zoneProp comes from params().
        return relationWithProp.selectMany(dsConf, PROP_JOIN + "where az.type = :content " + below + "order by az.id", params);
    }

    /**
     * Follows binds of every type, unlike getMaxParentDepth; the anchor row is depth 0 and the
     * path array stops cycles. With binds 1→2 and 2→3, getMaxChildDepth(1) is 2, and a zone
     * without children gives 0.
     */
    @Override
    public int getMaxChildDepth(int id) {
        Integer depth = jdbc.queryForObject("with recursive t (id, depth, path) as ("
                + " select cast(:id as integer), 0, array[cast(:id as integer)]"
                + " union all select b.childid, t.depth + 1, t.path || b.childid from aam_zone_bind b"
                + " join t on b.zoneid = t.id where b.childid <> all (t.path))"
                + " select max(depth) from t", Map.of("id", id), Integer.class);
        return depth == null ? 0 : depth;
    }

    @Override
    public int getMaxParentDepth(int id) {
        // Up through PHYSICAL parents only: volume and paging zones are not part of the tree.
        Integer depth = jdbc.queryForObject("with recursive t (id, depth, path) as ("
                + " select cast(:id as integer), 0, array[cast(:id as integer)]"
                + " union all select b.zoneid, t.depth + 1, t.path || b.zoneid from aam_zone_bind b"
                + " join t on b.childid = t.id join aam_zone p on p.id = b.zoneid and p.type = :physical"
                + " where b.zoneid <> all (t.path))"
                + " select max(depth) from t", Map.of("id", id, "physical", NetspkEAamZoneType.PHYSICAL.getCode()),
                Integer.class);
        return depth == null ? 0 : depth;
    }

    @Override
    public List<AamZone> getAll() {
        // params() is needed only for PROP_JOIN's :zoneProp.
        return relationWithProp.selectMany(dsConf, PROP_JOIN + "order by az.id", params());
    }

    @Override
    public List<AamZone> getZones(List<NetspkEAamZoneType> zoneTypes) {
        // No types means no query.
        if (zoneTypes.isEmpty()) {
            return List.of();
        }
        // codes turns the enums into their integer codes for the in-list.
        return full("where az.type in (:types)", params("types", codes(zoneTypes)));
    }

    /**
     * A PHYSICAL zone bound under any zone, even a non-physical one, does not qualify; order by
     * az.id with limit 1 picks the lowest id.
     */
    @Override
    public AamZone getRootZone() {
        // The first PHYSICAL zone that is nobody's child.
        return relationWithProp.selectOne(dsConf, PROP_JOIN + "where az.type = :physical "
                        + "and not exists (select 1 from aam_zone_bind b where b.childid = az.id) order by az.id limit 1",
                params());
    }

    @Override
    public LocalDateTime getZoneStarted(int id) {
        // The start of the zone's latest session, as the engine records it in the session history.
        Timestamp started = jdbc.queryForObject("select max(h.time) from aam_session_history h "
                        + "join aam_prop ap on ap.id = h.propid where ap.objecttype = :zoneProp and ap.objectid = :id",
                Map.of("id", id, "zoneProp", NetspkEAamPropType.ZONE.getCode()), Timestamp.class);
        // max(h.time) is null when the zone has no prop or no history rows, and the method then
        // returns null.
        return started == null ? null : started.toLocalDateTime();
    }

    @Override
    public List<AamZone> listByIds(Set<Integer> ids) {
        // An empty set returns at once; otherwise the Set is copied into a list for the in-list
        // parameter.
        if (ids.isEmpty()) {
            return List.of();
        }
        return relationWithProp.selectMany(dsConf, PROP_JOIN + "where az.id in (:ids) order by az.id",
                params("ids", new ArrayList<>(ids)));
    }

    @Override
    public Optional<AamZone> findByIdAndType(int id, NetspkEAamZoneType type, boolean strict) {
        return findByIdAndType(id, type, strict, false);
    }

    @Override
    public Optional<AamZone> findByIdAndType(int id, NetspkEAamZoneType type, boolean strict, boolean enabling) {
        // Enabling also loads what presenting or playing the zone needs: the source's playlist
        // with its files and its text source.
        Map<String, Object> params = params("id", id, "types", typeCodes(type, strict));
        String where = "where az.id = :id and az.type in (:types)";
        if (!enabling) {
            return full(where, params).stream().findFirst();
        }
        // SOURCE_DETAIL_JOINS joins a playlist only for sources of the PLAYLIST type and needs
        // this code bound.
        params.put("playlist", NetspkEAamSourceType.PLAYLIST.getCode());
        // apli.id is appended to FULL_ORDER so each playlist's items come in id order.
        return relationEnabling.selectMany(dsConf, FULL_JOINS + SOURCE_DETAIL_JOINS + where + FULL_ORDER + ", apli.id",
                params).stream().findFirst();
    }

    /**
     * aub is left-joined, so a zone with no shortcut bind has a null ispublic and fails the = true
     * test.
     */
    @Override
    public List<AamZone> findAllByType(NetspkEAamZoneType type, boolean strict) {
        // Shared zones: those with a public shortcut bind.
        return full("where az.type in (:types) and aub.ispublic = true", params("types", typeCodes(type, strict)));
    }

    /**
     * Compares the shortcut bind's userid; a public bind of the same user does not match.
     */
    @Override
    public List<AamZone> findAllByTypeAndUser(NetspkEAamZoneType type, boolean strict, int userId) {
        // The user's own zones: those bound to the user by a private shortcut bind.
        return full("where az.type in (:types) and aub.userid = :userId and aub.ispublic = false",
                params("types", typeCodes(type, strict), "userId", userId));
    }

    /**
     * where must use FULL_JOINS aliases, and params must hold :zoneProp and :shortcut, as maps
     * from params() do.
     */
    private List<AamZone> full(String where, Map<String, Object> params) {
        return relationFull.selectMany(dsConf, FULL_JOINS + where + FULL_ORDER, params);
    }

    private Optional<ZoneJson> findZoneJson(int zoneId) {
        // Builds its map with Map.of, so it lists :zoneProp and :physical itself. :shortcut is not
        // needed because PROP_JOIN and PARENT_ID do not use it.
        return jdbc.query("select az.id, az.name, az.type, ap.mcast, " + PARENT_ID + " as parentid from aam_zone az "
                        + PROP_JOIN + "where az.id = :id",
                Map.of("id", zoneId, "zoneProp", NetspkEAamPropType.ZONE.getCode(),
                        "physical", NetspkEAamZoneType.PHYSICAL.getCode()),
                AamZoneDaoImpl::toZoneJson).stream().findFirst();
    }

    /**
     * Reads type, parentid and mcast with getObject, since getInt turns a SQL null (no parent, no
     * prop) into 0. The Integer casts then pass null on.
     */
    private static ZoneJson toZoneJson(ResultSet rs, int rowNum) throws SQLException {
        ZoneJson zoneJson = new ZoneJson();
        zoneJson.setId(rs.getInt("id"));
        zoneJson.setName(rs.getString("name"));
        zoneJson.setType(ZONE_TYPE.convertToEntityAttribute((Integer) rs.getObject("type")));
        zoneJson.setParentZoneId((Integer) rs.getObject("parentid"));
        zoneJson.setHasMulticast(DEFAULT_BOOL.convertToEntityAttribute((Integer) rs.getObject("mcast")));
        return zoneJson;
    }

    /**
     * Where clause of the name-prefix search; no types means any type, no prefix any name.
     */
    private static String namePrefixWhere(List<NetspkEAamZoneType> types, boolean strictType, String namePrefix,
            Map<String, Object> params) {
        // The joiner prints nothing when no condition is added; otherwise it prefixes "where " and
        // ends with a space so ORDER BY or LIMIT can follow. Types [CONTENT] with strictType false
        // and prefix "Ab" give "where az.type in (:types) and starts_with(lower(az.name),
        // lower(:prefix)) ", with :types holding two codes.
        StringJoiner where = new StringJoiner(" and ", "where ", " ").setEmptyValue("");
        if (types != null && !types.isEmpty()) {
            List<Integer> codes = new ArrayList<>();
            types.forEach(type -> codes.addAll(typeCodes(type, strictType)));
            where.add("az.type in (:types)");
            params.put("types", codes);
        }
        // Lower-casing both sides makes the prefix match ignore case; a null or empty prefix adds
        // no condition.
        if (namePrefix != null && !namePrefix.isEmpty()) {
            where.add("starts_with(lower(az.name), lower(:prefix))");
            params.put("prefix", namePrefix);
        }
        return where.toString();
    }

    /**
     * Only CONTENT is widened, and only when strict is false; any other type, or strict true,
     * gives its own code alone.
     */
    private static List<Integer> typeCodes(NetspkEAamZoneType type, boolean strict) {
        if (!strict && type == NetspkEAamZoneType.CONTENT) {
            return List.of(NetspkEAamZoneType.CONTENT.getCode(), NetspkEAamZoneType.WEB_AUDIO_SESSION.getCode());
        }
        return List.of(type.getCode());
    }

    /**
     * Codes come in list order, with duplicates kept.
     */
    private static List<Integer> codes(List<NetspkEAamZoneType> types) {
        return types.stream().map(NetspkEAamZoneType::getCode).toList();
    }

    /**
     * A query of the ids of all zones below the given zone (binds followed downwards).
     */
    private static String descendants(String zoneParam) {
        // zoneParam is pasted in as a named placeholder such as ":id", so the caller's map must
        // bind that name. UNION, unlike UNION ALL, drops rows already produced, which ends the
        // recursion on cycles. With binds 1→2 and 2→3, the descendants of 1 are 2 and 3.
        return "with recursive d (id) as (select b.childid from aam_zone_bind b where b.zoneid = " + zoneParam
                + " union select b.childid from aam_zone_bind b join d on b.zoneid = d.id) select id from d";
    }

    /**
     * Checks first and saves a new bind only when the exact parent-child pair is absent, so
     * calling it twice for the same pair leaves one row.
     */
    private void bind(int parentZoneId, int childZoneId) {
        boolean bound = exists("select exists (select 1 from aam_zone_bind where zoneid = :parent and childid = :child)",
                Map.of("parent", parentZoneId, "child", childZoneId));
        if (!bound) {
            AamZoneBind zoneBind = new AamZoneBind();
            zoneBind.setZoneid(parentZoneId);
            zoneBind.setChildid(childZoneId);
            relationBind.save(dsConf, zoneBind);
        }
    }

    private boolean exists(String sql, Map<String, ?> params) {
        // A null result counts as false.
        return Boolean.TRUE.equals(jdbc.queryForObject(sql, params, Boolean.class));
    }

    /**
     * One page of the devices that own one of the sinks the sink query selects, with their sinks
     * and the sinks' zones (only PHYSICAL ones with physicalZonesOnly).
     */
    private Page<DeviceJson> devices(Pageable pageable, String sinkQuery, int zoneId, boolean physicalZonesOnly) {
        // sinkQuery must select sink ids and may use :zoneId, the only caller-specific entry in
        // params.
        String deviceIds = "select ds.devid from aam_dev_sink ds where ds.id in (" + sinkQuery + ")";
        Map<String, Object> params = params("zoneId", zoneId);
        // The total counts all matching devices before paging, so PageImpl gets the full count
        // while the list holds one page.
        Long total = jdbc.queryForObject("select count(*) from aam_dev ad where ad.id in (" + deviceIds + ")", params, Long.class);
        EnumConverterBase<DevEType> devType = new EnumConverterBase<>(DevEType.class);
        EnumConverterBase<NetspkEAamStatus> status = new EnumConverterBase<>(NetspkEAamStatus.class);
        EnumConverterBase<NetspkEAamPowerStatus> powerStatus = new EnumConverterBase<>(NetspkEAamPowerStatus.class);
        // LinkedHashMap keeps devices in query order for the page list and lets sinks find their
        // device by id.
        Map<Integer, DeviceJson> devices = new LinkedHashMap<>();
        // With 25 matching devices, page size 10 and page index 2 give limit 10 offset 20, so the
        // page holds 5 devices with total 25.
        jdbc.query("select ad.id, ad.stringid, ad.name, ad.type, ad.enable, adi.productname, adi.ipaddr, adi.status, "
                        + "adi.powerstatus, adi.fwversion from aam_dev ad left join aam_dis_dev adi on adi.stringid = ad.stringid "
                        + "where ad.id in (" + deviceIds + ")" + orderBy(pageable, DEVICE_SORT, "ad.name, ad.id")
                        + limit(pageable, params), params, rs -> {
                    DeviceJson device = new DeviceJson();
                    device.setMac(rs.getString("stringid"));
                    device.setName(rs.getString("name"));
                    device.setType(devType.convertToEntityAttribute((Integer) rs.getObject("type")));
                    // getObject keeps a null enable as null rather than false.
                    device.setEnabled((Boolean) rs.getObject("enable"));
                    device.setProductName(rs.getString("productname"));
                    device.setIpAddress(rs.getString("ipaddr"));
                    device.setStatus(status.convertToEntityAttribute((Integer) rs.getObject("status")));
                    device.setPowerStatus(powerStatus.convertToEntityAttribute((Integer) rs.getObject("powerstatus")));
                    device.setFwVersion(rs.getString("fwversion"));
                    device.setSinks(new ArrayList<>());
                    devices.put(rs.getInt("id"), device);
                });
        // With no devices on the page, the sink and zone queries are skipped, so no empty in-list
        // is sent.
        if (!devices.isEmpty()) {
            Map<Integer, AamDevSinkJson> sinks = new LinkedHashMap<>();
            // Selects by device id, so every sink of each listed device appears, not only those
            // the sink query picked. Each sink goes onto its device's list in id order.
            jdbc.query("select ds.id, ds.devid, ds.name, ds.volume from aam_dev_sink ds where ds.devid in (:devIds) order by ds.id",
                    Map.of("devIds", new ArrayList<>(devices.keySet())), rs -> {
                        AamDevSinkJson sink = new AamDevSinkJson();
                        sink.setId(rs.getInt("id"));
                        sink.setName(rs.getString("name"));
                        sink.setDeviceName(devices.get(rs.getInt("devid")).getName());
                        sink.setOutputGain((Integer) rs.getObject("volume"));
                        sink.setZones(new ArrayList<>());
                        devices.get(rs.getInt("devid")).getSinks().add(sink);
                        sinks.put(sink.getId(), sink);
                    });
            if (!sinks.isEmpty()) {
                // (:allTypes or z.type = :physical) lets one query serve both modes: allTypes true
                // disables the type filter, and false keeps PHYSICAL zones only. A sink with at
                // least one matching zone is marked inZone.
                jdbc.query("select zs.sinkid, z.id, z.name, z.type from aam_zone_sink zs join aam_zone z on z.id = zs.zoneid "
                                + "where zs.sinkid in (:sinkIds) and (:allTypes or z.type = :physical) order by z.name, z.id",
                        Map.of("sinkIds", new ArrayList<>(sinks.keySet()), "allTypes", !physicalZonesOnly,
                                "physical", NetspkEAamZoneType.PHYSICAL.getCode()), rs -> {
                            ZoneShortJson zone = new ZoneShortJson();
                            zone.setId(rs.getInt("id"));
                            zone.setName(rs.getString("name"));
                            zone.setType(ZONE_TYPE.convertToEntityAttribute((Integer) rs.getObject("type")));
                            AamDevSinkJson sink = sinks.get(rs.getInt("sinkid"));
                            sink.getZones().add(zone);
                            sink.setInZone(true);
                        });
            }
        }
        // A null pageable is reported as unpaged, and a null count becomes 0.
        return new PageImpl<>(new ArrayList<>(devices.values()), pageable == null ? Pageable.unpaged() : pageable,
                total == null ? 0 : total);
    }

    /**
     * ORDER BY from the page's sort (known properties only, in their direction), else the default.
     */
    private static String orderBy(Pageable pageable, Map<String, String> columns, String defaultOrder) {
        // Known sort properties come first in their direction, and defaultOrder always follows as
        // the tie-breaker. For devices, sorting by name desc plus an unknown foo gives " order by
        // ad.name desc, ad.name, ad.id"; no sort gives " order by ad.name, ad.id".
        StringJoiner order = new StringJoiner(", ", " order by ", "");
        if (pageable != null) {
            for (Sort.Order sortOrder : pageable.getSort()) {
                String column = columns.get(sortOrder.getProperty());
                if (column != null) {
                    order.add(column + (sortOrder.isDescending() ? " desc" : " asc"));
                }
            }
        }
        order.add(defaultOrder);
        return order.toString();
    }

    private static String limit(Pageable pageable, Map<String, Object> params) {
        // Null or unpaged means no LIMIT, so every row is returned.
        if (pageable == null || pageable.isUnpaged()) {
            return "";
        }
        // The offset is page index times page size, so page index 3 of size 20 binds limit 20 and
        // offset 60.
        params.put("limit", pageable.getPageSize());
        params.put("offset", pageable.getOffset());
        return " limit :limit offset :offset";
    }

    /**
     * A mutable parameter map (unlike Map.of, it takes null values) holding the codes the joins
     * above use; unused ones are ignored.
     */
    private static Map<String, Object> params(Object... namesAndValues) {
        // The three preset codes go in first, so a caller passing the same name overrides them.
        // Arguments must alternate name and value: params("id", 5) adds id = 5.
        Map<String, Object> params = new HashMap<>();
        params.put("zoneProp", NetspkEAamPropType.ZONE.getCode());
        params.put("shortcut", NetspkEAamUserBindType.SHORTCUT.getCode());
        params.put("physical", NetspkEAamZoneType.PHYSICAL.getCode());
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }
}
