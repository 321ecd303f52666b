/*
 * Keeps the RTP port range and the multicast address range as net_addr_range rows, told apart by
 * type, using plain SQL on a NamedParameterJdbcTemplate. Port reads go through
 * nnf_aam_rtp_port_range(), while multicast reads go straight to the table. Both saves share
 * saveRange, which deletes every row of the type and then inserts one. Port numbers are stored as
 * text in the same addrfrom and addrto columns that hold the addresses.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.MCastRangeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.PortRangeJson;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class NetAddrRangeDaoImpl implements NetAddrRangeDao {

    /**
     * net_addr_range.type: the multicast addresses of the audio streams and the UDP ports of RTP.
     */
    private static final int MCAST_ADDRESSES = 0;
    private static final int RTP_PORTS = 1;

    private final NamedParameterJdbcTemplate jdbc;

    public NetAddrRangeDaoImpl(NamedParameterJdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    @Override
    public PortRangeJson getRtpPortRange() {
        // nnf_aam_rtp_port_range (schema-ports.sql) also bounds the ports the database picks.
        return jdbc.queryForObject("select r.portfrom, r.portto from nnf_aam_rtp_port_range() r", Map.of(),
                (rs, rowNum) -> {
                    // queryForObject needs exactly one row from the function, otherwise Spring
                    // throws. A NULL bound reads as 0 through getInt.
                    PortRangeJson portRangeJson = new PortRangeJson();
                    portRangeJson.setFrom(rs.getInt("portfrom"));
                    portRangeJson.setTo(rs.getInt("portto"));
                    return portRangeJson;
                });
    }

    @Override
    public void saveRtpPortRange(PortRangeJson portRange) {
        if (portRange == null) {
            saveRange(RTP_PORTS, null, null, true);
        } else {
            // Each bound becomes text, so 20000 is stored as "20000". A null bound is inserted as
            // a NULL column rather than being skipped.
            saveRange(RTP_PORTS, toText(portRange.getFrom()), toText(portRange.getTo()), false);
        }
    }

    @Override
    public Optional<MCastRangeJson> findMCastRange() {
        // If several rows exist, the one with the lowest id is taken. With no rows, the empty list
        // gives Optional.empty().
        return jdbc.query("select r.addrfrom, r.addrto from net_addr_range r where r.type = :type order by r.id limit 1",
                Map.of("type", MCAST_ADDRESSES), (rs, rowNum) -> {
                    MCastRangeJson mCastRangeJson = new MCastRangeJson();
                    mCastRangeJson.setFrom(rs.getString("addrfrom"));
                    mCastRangeJson.setTo(rs.getString("addrto"));
                    return mCastRangeJson;
                }).stream().findFirst();
    }

    @Override
    public void saveMCastRange(MCastRangeJson mCastRange) {
        if (mCastRange == null) {
            saveRange(MCAST_ADDRESSES, null, null, true);
        } else {
            saveRange(MCAST_ADDRESSES, mCastRange.getFrom(), mCastRange.getTo(), false);
        }
    }

    /**
     * Removes every row of the type, then inserts the range unless asked only to remove.
     */
    private void saveRange(int type, String from, String to, boolean remove) {
        // Deleting first leaves at most the one inserted row per type. If the insert then fails,
        // the delete still stands unless a caller's transaction rolls it back.
        jdbc.update("delete from net_addr_range where type = :type", Map.of("type", type));
        if (!remove) {
            // A HashMap is used instead of Map.of because Map.of throws on null values, and this
            // map may hold null bounds.
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("from", from);
            params.put("to", to);
            jdbc.update("insert into net_addr_range (type, addrfrom, addrto) values (:type, :from, :to)", params);
        }
    }

    private static String toText(Integer value) {
        return value == null ? null : value.toString();
    }
}
