package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.PortJson;
import com.dortedex.aam.admin.api.json.SipServerPortsJson;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPortOwner;
import cz.nn.netspeaker.common.gen.enums.SipEMsgTransport;

/**
 * Service interface for calculating and retrieving port related info.
 */
public interface PortService {

    /**
     * Calculates and suggests the first free port given the arguments.
     *
     * @param protocol for which we want a port
     * @param portOwner for the port (see {@link NetspkEAamPortOwner})
     * @param range the range of free ports required for the given protocol
     * @return instance of {@link PortJson} representing the suggested port
     */
    PortJson suggestPort(SipEMsgTransport protocol, NetspkEAamPortOwner portOwner, Integer range);

    /**
     * Checks if there is a clash between the given arguments including a given port.
     *
     * @param protocol for which we want to check a port
     * @param ownerId the id of the owner to which this port belongs
     * @param port that's the target port we're checking for possible clashes
     * @param portOwner for which we want to check a port
     * @param range the range of free ports required for the given protocol
     * @throws {@link AxisErrorException} if there is a clash
     */
    void checkPort(SipEMsgTransport protocol, Integer ownerId, Integer port, NetspkEAamPortOwner portOwner, Integer range);

    /**
     * Suggests SIP server ports that can be used as most common config (udp + tcp, tcp_tls
     * on the following free port).
     *
     * @return instance of {@link SipServerPortsJson}
     */
    SipServerPortsJson suggestSipServerPorts();

    /**
     * Calculates and suggests an RTP port for the given SIP.
     *
     * @param protocol for which we want a port
     * @param portOwner for the port (see {@link NetspkEAamPortOwner})
     * @param range the range of free ports required for RTP given the SIP port
     * @return instance of {@link PortJson} representing the suggested port
     */
    PortJson suggestSipRtpPort(SipEMsgTransport protocol, NetspkEAamPortOwner portOwner, Integer range);
}
