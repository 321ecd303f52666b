package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.ClashPortJson;
import com.dortedex.aam.admin.api.json.PortJson;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPortOwner;
import cz.nn.netspeaker.common.gen.enums.SipEMsgTransport;

import java.util.List;

/**
 * Port suggestions and clash checks done by database functions (schema-ports.sql).
 */
public interface PortFuncDao {

    /**
     * A free UDP port for an RTP endpoint within the RTP port range.
     */
    PortJson suggestNetUDPPort();

    /**
     * The first port that starts a run of range free ports.
     */
    PortJson suggestPort(SipEMsgTransport protocol, NetspkEAamPortOwner portOwner, Integer range);

    /**
     * Ports of port..port+range-1 taken by anything but this owner.
     */
    List<ClashPortJson> getClashPorts(SipEMsgTransport protocol, Integer ownerId, NetspkEAamPortOwner portOwner,
            Integer port, Integer range);
}
