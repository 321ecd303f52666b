/*
 * Reads zones from the aam_zone table with named-parameter JDBC queries, each inner-joined to the
 * aam_prop row whose objecttype is the zone property code and whose objectid is the zone id.
 * listZones and getZone share the row mapper asZone, which builds a Zone from the uuid, name, type
 * and ap_uuid columns. getChildZoneRefs selects the same columns but maps them through
 * Utils.asResourceRef. Missing rows, duplicate rows and SQL errors become AxisApiException with an
 * HTTP status and a numeric code.
 */
package com.dortedex.aam.admin.apisite.zone;

import com.dortedex.aam.admin.apisite.ResourceReference;
import com.dortedex.aam.admin.apisite.Utils;
import com.dortedex.aam.admin.apisite.error.AxisApiException;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.netspeaker.common.gen.enums.converter.NetspkEAamZoneTypeConverter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class ZoneRepoImpl implements ZoneRepo {

    private final NamedParameterJdbcTemplate jdbc;

    public ZoneRepoImpl(NamedParameterJdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    @Override
    public List<Zone> listZones() {

        // The inner join leaves out a zone with no matching aam_prop row, and lists a zone twice
        // if two such rows match it.
        String sql =
            """
                select az.uuid uuid, az.name "name", az.type "type", ap.uuid ap_uuid
                   from aam_zone az
                   join aam_prop ap on ap.objecttype = :zoneTypeCode and ap.objectid = az.id
                """;

        MapSqlParameterSource params = new MapSqlParameterSource("zoneTypeCode",  NetspkEAamPropType.ZONE.getCode());
        return jdbc.query(sql, params, ZoneRepoImpl::asZone);
    }

    @Override
    public Zone getZone(UUID uuid) {

        String sql =
            """
                select az.uuid uuid, az.name "name", az.type "type", ap.uuid ap_uuid
                   from aam_zone az
                   join aam_prop ap on ap.objecttype = :zoneTypeCode and ap.objectid = az.id
                   where az.uuid = :uuid""";

        MapSqlParameterSource params = new MapSqlParameterSource("uuid",  uuid)
            .addValue("zoneTypeCode", NetspkEAamPropType.ZONE.getCode());

        // Zero rows give 404 with -32603, and two or more rows give 500 with -32000; the empty
        // case is caught first because EmptyResultDataAccessException is a subclass of
        // IncorrectResultSizeDataAccessException.
        try {
            return Objects.requireNonNull(jdbc.queryForObject(sql, params, ZoneRepoImpl::asZone));
        } catch (EmptyResultDataAccessException e) {
            throw new AxisApiException(HttpStatus.NOT_FOUND, -32603, "Zone with UUID " + uuid + " not found.");
        } catch (IncorrectResultSizeDataAccessException e) {
            throw new AxisApiException(HttpStatus.INTERNAL_SERVER_ERROR, -32000, "Zone with UUID " + uuid + " found more than one.");
        }
    }

    @Override
    public List<ResourceReference> getChildZoneRefs(UUID parentUuid) {
        // Children are zones bound to the parent through aam_zone_bind, kept only if their own
        // type is PHYSICAL; an unknown parent uuid makes the subquery yield no id, so the result
        // is an empty list.
        String sql =
            """
            select az.uuid uuid, az."name" "name", az."type" "type", ap.uuid ap_uuid
              from aam_zone az
              join aam_prop ap on ap.objecttype = :zoneTypeCode and ap.objectid = az.id
              join aam_zone_bind azb on azb.childid = az.id and azb.zoneid = (select id from aam_zone where uuid = :parentUuid)
              where az.type = :physicalTypeCode
            """;

        MapSqlParameterSource params = new MapSqlParameterSource("parentUuid", parentUuid)
            .addValue("zoneTypeCode", NetspkEAamPropType.ZONE.getCode())
            .addValue("physicalTypeCode", NetspkEAamZoneType.PHYSICAL.getCode());

        return jdbc.query(sql, params, Utils::asResourceRef);
    }

    /**
     * Wraps any SQLException as a 500 with -32000. The tags list is immutable and holds exactly
     * one entry, the enum name the converter returns for the type column; a row whose type maps to
     * PHYSICAL gets the tags ["PHYSICAL"]. The destination config points at the joined aam_prop
     * uuid, not at the zone itself.
     */
    private static Zone asZone(ResultSet rs, int rowNum) {

        try {
            UUID uuid = rs.getObject("uuid", UUID.class);
            Zone zone = new Zone(uuid);

            int zoneTypeCode = rs.getInt("type");

            NetspkEAamZoneTypeConverter conv = new NetspkEAamZoneTypeConverter();
            zone.setTags(List.of(conv.convertToEntityAttribute(zoneTypeCode).name()));

            zone.setNiceName(rs.getString("name"));
            zone.setDestinationConfig(new ResourceReference(rs.getObject("ap_uuid", UUID.class)));
            return zone;
        } catch (SQLException e) {
            throw new AxisApiException(HttpStatus.INTERNAL_SERVER_ERROR, -32000, "Database error", e);
        }
    }
}
