/*
 * Asks database functions for free ports, and for clashes with ports already taken, binding
 * parameters by name through a NamedParameterJdbcTemplate. Both suggestions call
 * nnf_aam_suggest_port with a protocol code, a run length and a first and last port. toPortJson
 * turns a null answer into NoRecordException, so callers get either a port or an exception. Clash
 * checks call nnf_aam_get_clash_ports and map each row to a ClashPortJson.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.ClashPortJson;
import com.dortedex.aam.admin.api.json.PortJson;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPortOwner;
import cz.nn.netspeaker.common.gen.enums.SipEMsgTransport;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class PortFuncDaoImpl implements PortFuncDao {

    /**
     * Where suggestions for each owner start; they may go up to the last port.
     */
    private static final int SIP_FIRST_PORT = 5060;
    /**
     * Every owner except SIP, including a null owner, starts its search here.
     */
    private static final int RTP_FIRST_PORT = 10000;
    private static final int LAST_PORT = 65535;

    private final NamedParameterJdbcTemplate jdbc;

    public PortFuncDaoImpl(NamedParameterJdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    @Override
    public PortJson suggestNetUDPPort() {
        // The protocol is always UDP and the run length is 1. The bounds come from
        // nnf_aam_rtp_port_range() in the same query, so a changed RTP range takes effect without
        // touching this code.
        Integer port = jdbc.queryForObject("select nnf_aam_suggest_port(:protocol, 1, r.portfrom, r.portto) "
                + "from nnf_aam_rtp_port_range() r", Map.of("protocol", SipEMsgTransport.UDP.getCode()), Integer.class);
        return toPortJson(port, 1);
    }

    @Override
    public PortJson suggestPort(SipEMsgTransport protocol, NetspkEAamPortOwner portOwner, Integer range) {
        // A null, zero or negative range becomes 1, so 0 gives 1 and 4 stays 4. The normalised
        // value is both sent to the database and returned in the PortJson.
        int portRange = range == null || range < 1 ? 1 : range;
        Map<String, Object> params = new HashMap<>();
        params.put("protocol", protocol.getCode());
        params.put("range", portRange);
        // SIP owners search from 5060 and all others from 10000; both searches end at 65535.
        params.put("from", NetspkEAamPortOwner.SIP.equals(portOwner) ? SIP_FIRST_PORT : RTP_FIRST_PORT);
        params.put("to", LAST_PORT);
        Integer port = jdbc.queryForObject("select nnf_aam_suggest_port(:protocol, :range, :from, :to)", params, Integer.class);
        return toPortJson(port, portRange);
    }

    @Override
    public List<ClashPortJson> getClashPorts(SipEMsgTransport protocol, Integer ownerId, NetspkEAamPortOwner portOwner,
            Integer port, Integer range) {
        // A HashMap is used because ownerId, owner, port and range may be null, and Map.of rejects
        // null values. The SQL casts give those parameters an integer type so a null still binds.
        Map<String, Object> params = new HashMap<>();
        params.put("protocol", protocol.getCode());
        params.put("ownerId", ownerId);
        params.put("owner", portOwner == null ? null : portOwner.getCode());
        params.put("port", port);
        params.put("range", range);
        // Created per call and used by the row mapper to turn owner codes back into enum values.
        EnumConverterBase<NetspkEAamPortOwner> ownerConverter = new EnumConverterBase<>(NetspkEAamPortOwner.class);
        // owner and ownerid are read with getObject so a NULL stays null, rather than becoming 0
        // as it would with getInt.
        return jdbc.query("select c.port, c.owner, c.ownerid from nnf_aam_get_clash_ports(:protocol, "
                        + "cast(:ownerId as integer), cast(:owner as integer), :port, cast(:range as integer)) c",
                params, (rs, rowNum) -> new ClashPortJson(rs.getInt("port"),
                        ownerConverter.convertToEntityAttribute((Integer) rs.getObject("owner")),
                        (Integer) rs.getObject("ownerid")));
    }

    private static PortJson toPortJson(Integer port, int range) {
        // A NULL from the suggest function becomes NoRecordException naming the run length, e.g.
        // "no run of 4 free ports".
        if (port == null) {
            throw new NoRecordException("no run of " + range + " free ports");
        }
        return new PortJson(port, range);
    }
}
