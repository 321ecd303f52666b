/*
 * Reads and resets per-sink statistics rows in aam_dev_sink_stat. Both reset methods share
 * prepareResetSetList, which turns the flags of a ResetSinkstatJson into a SET list of zero
 * assignments with matching named parameters; when no flag is set, no update is run. Single and
 * full loads go through the mapper's Relation, and the resets through RsCommand, both via the
 * injected DSConf. The two getOpApiStats queries instead use NamedParameterJdbcTemplate and share
 * one row mapper that keeps SQL NULLs from their left joins as Java nulls.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.ResetSinkstatJson;
import com.dortedex.aam.admin.db.model.sub.AamDevSinkStat;
import com.dortedex.aam.admin.util.EnumAUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class SinkStatDaoImpl implements SinkStatDao {

  @Autowired
  private DSConf dsConf;

  @Autowired
  private NamedParameterJdbcTemplate jdbc;

  /**
   * Row of the operational stats query: one sink with the source, priority and property its stat
   * row points to. Every field but sinkId can be null when a left join finds no match.
   */
  @Getter
  public static class OpApiStats {
    private int sinkId;
    private Integer sourceId;
    private Integer priority;
    private Integer objectType;
    private Integer objectId;

    /**
     * Converts the stored objectType code through EnumAUtil; objectType itself can be null here
     * when the sink has no stat or property row.
     */
    public NetspkEAamPropType getObjectTypeEnum() {
      return EnumAUtil.getEnum(NetspkEAamPropType.class, this.objectType);
    }
  }

  @Override
  public void resetSinkstat(final Integer sinkId, final ResetSinkstatJson resetSinkstatJson) {
    String sql = "update aam_dev_sink_stat set ";
    final Map<String, Object> paramsMap = new HashMap<>();
    SqlAndParams sqlAndParams = prepareResetSetList(resetSinkstatJson);
    // With no flag set, the SET list would be empty and the statement invalid, so nothing is
    // executed.
    if (sqlAndParams.params.size() == 0) {
      return;
    }
    sql += sqlAndParams.sql;
    paramsMap.putAll(sqlAndParams.params);
    sql += " where sinkid=:sinkid";
    paramsMap.put("sinkid", sinkId);
    RsCommand.execute(dsConf, sql, paramsMap);
  }

  @Override
  public void resetAllSinkstats(final ResetSinkstatJson resetSinkstatJson) {
    String sql = "update aam_dev_sink_stat set ";
    final Map<String, Object> paramsMap = new HashMap<>();
    SqlAndParams sqlAndParams = prepareResetSetList(resetSinkstatJson);
    if (sqlAndParams.params.size() == 0) {
      return;
    }
    sql += sqlAndParams.sql;
    paramsMap.putAll(sqlAndParams.params);
    // There is no WHERE clause, so every row in aam_dev_sink_stat gets the selected columns
    // zeroed.
    RsCommand.execute(dsConf, sql, paramsMap);
  }

  /**
   * Each selected flag appends ", column=:column" and binds that column to 0. Example: with
   * avrdelay and rx set the text is ", avrdelay=:avrdelay, rx=:rx", and dropping the first
   * character leaves " avrdelay=:avrdelay, rx=:rx". Only the leading comma is removed; the space
   * stays.
   */
  private SqlAndParams prepareResetSetList(final ResetSinkstatJson resetSinkstatJson) {
    String sql = "";
    final Map<String, Object> params = new HashMap<>();
    if (resetSinkstatJson.isResetAvrDelay()) {
      sql += ", avrdelay=:avrdelay";
      params.put("avrdelay", 0);
    }
    if (resetSinkstatJson.isResetCorrection()) {
      sql += ", correction=:correction";
      params.put("correction", 0);
    }
    if (resetSinkstatJson.isResetOverrun()) {
      sql += ", overrun=:overrun";
      params.put("overrun", 0);
    }
    if (resetSinkstatJson.isResetLost()) {
      sql += ", lost=:lost";
      params.put("lost", 0);
    }
    if (resetSinkstatJson.isResetResync()) {
      sql += ", resync=:resync";
      params.put("resync", 0);
    }
    if (resetSinkstatJson.isResetRx()) {
      sql += ", rx=:rx";
      params.put("rx", 0);
    }
    if (resetSinkstatJson.isResetUnderrun()) {
      sql += ", underrun=:underrun";
      params.put("underrun", 0);
    }
    if (sql.length() > 0) {
      sql = sql.substring(1);
    }
    return new SqlAndParams(sql, params);
  }

  /**
   * Pairs the SET fragment with its parameters; an empty params map tells the callers that no
   * column was selected.
   */
  static class SqlAndParams {
    public SqlAndParams(String sql, Map<String, Object> params) {
      this.sql = sql;
      this.params = params;
    }

    public String sql;
    public Map<String, Object> params;
  }

  @Override
  public AamDevSinkStat getSinkstat(final Integer sinkId) {
    Relation<AamDevSinkStat> relation = new Relation<>(AamDevSinkStat.class);
    return relation.loadOneById(dsConf, sinkId);
  }

  @Override
  public List<AamDevSinkStat> getSinkstats() {
    Relation<AamDevSinkStat> relation = new Relation<>(AamDevSinkStat.class);
    return relation.loadManyAll(dsConf);
  }

  public static Integer getInteger(ResultSet rs, String strColName) throws SQLException {
    // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a missing value.
    int nValue = rs.getInt(strColName);
    return rs.wasNull() ? null : nValue;
  }

  private static OpApiStats mapOpApiStats(ResultSet rs, int rowNum) throws SQLException {
    OpApiStats result = new OpApiStats();
    // sinkid comes from the driving row set rather than from a join, so it is read as a primitive
    // int.
    result.sinkId = rs.getInt("sinkid");
    result.sourceId = getInteger(rs, "sourceid");
    result.priority = getInteger(rs, "priority");
    result.objectType = getInteger(rs, "objecttype");
    result.objectId = getInteger(rs, "objectid");
    return result;
  }

  @Override
  public List<OpApiStats> getOpApiStats(int zoneId) {
    // Starts from the rows of nnf_AAM_GET_ZONE_SINK_Q1 for the zone and left-joins stat, source
    // and property data, so a sink without a stat row still yields a row, with nulls in the joined
    // columns.
    String sqlZone = "select f.sinkid, adss.sourceid, aps.priority, ap.objecttype, ap.objectid"
      + " from nnf_AAM_GET_ZONE_SINK_Q1(:id) as f\n"
        + "left join aam_dev_sink_stat adss on f.sinkid=adss.sinkid\n"
        + "left join aam_prop_source as aps on aps.sourceid=adss.sourceid\n"
        + "left join aam_prop as ap on ap.id=adss.propid\n";
    Map<String, Integer> paramsZone = Map.of("id", zoneId);
    return jdbc.query(sqlZone, paramsZone, SinkStatDaoImpl::mapOpApiStats);
  }

  @Override
  public List<OpApiStats> getOpApiStats(List<Integer> sinkIds) {
    // unnest turns the id array into one row per element, so duplicate ids give duplicate rows and
    // an empty list gives no rows.
    String sqlZone = "select f.sinkid, adss.sourceid, aps.priority, ap.objecttype, ap.objectid"
      + " from unnest(:sinkIds::int[]) as f(sinkid)\n"
        + "left join aam_dev_sink_stat adss on f.sinkid=adss.sinkid\n"
        + "left join aam_prop_source as aps on aps.sourceid=adss.sourceid\n"
        + "left join aam_prop as ap on ap.id=adss.propid\n";
    // The ids are bound as an Integer array typed Types.ARRAY to match the int[] cast in the
    // query.
    MapSqlParameterSource paramsZone = new MapSqlParameterSource()
                                           .addValue("sinkIds", sinkIds.toArray(new Integer[0]), Types.ARRAY);
    return jdbc.query(sqlZone, paramsZone, SinkStatDaoImpl::mapOpApiStats);
  }
}
