/*
 * Declares resetting and reading sink statistics, singly or in bulk. It also declares reading
 * OpApiStats rows, whose type is nested in SinkStatDaoImpl, picked either by zone or by a list of
 * sink ids.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.ResetSinkstatJson;
import com.dortedex.aam.admin.db.model.sub.AamDevSinkStat;
import com.dortedex.aam.admin.orm.dao.SinkStatDaoImpl.OpApiStats;

import java.util.List;

public interface SinkStatDao {

    void resetSinkstat(Integer sinkId, ResetSinkstatJson resetSinkstatJson);

    void resetAllSinkstats(ResetSinkstatJson resetSinkstatJson);

    AamDevSinkStat getSinkstat(Integer sinkId);

    List<AamDevSinkStat> getSinkstats();

    List<OpApiStats> getOpApiStats(int zoneId);

    List<OpApiStats> getOpApiStats(List<Integer> sinkIds);
}
