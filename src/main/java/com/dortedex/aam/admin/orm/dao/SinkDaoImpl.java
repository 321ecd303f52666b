/*
 * Converts a sink volume to a gain by having the database evaluate a formula in a single select on
 * a NamedParameterJdbcTemplate; no table is read.
 */
package com.dortedex.aam.admin.orm.dao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class SinkDaoImpl implements SinkDao {

    private final NamedParameterJdbcTemplate jdbc;

    public SinkDaoImpl(NamedParameterJdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    @Override
    public Integer volumeToGain(Integer volume) {
        // TV-volume curve: 100 % (100000) is 0 dB, 50 % about -6 dB; 0 or less floors at -100 dB.
        Map<String, Object> params = new HashMap<>();
        // A HashMap is used because Map.of rejects a null volume, and the casts give the parameter
        // an integer type so a null binds and returns null. The gain is round(20 * log10(volume /
        // 100000)), so 10000 gives -20 and 200000 gives 6.
        params.put("volume", volume);
        return jdbc.queryForObject("select case when cast(:volume as integer) is null then null "
                + "else cast(round(20 * log(greatest(cast(:volume as integer), 1) / 100000.0)) as integer) end", params, Integer.class);
    }
}
