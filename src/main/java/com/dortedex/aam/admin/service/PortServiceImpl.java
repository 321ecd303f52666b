/*
 * Suggests and checks ports for UDP and TCP owners, passing the queries to PortFuncDao. For SIP
 * server suggestions it compares the candidate against the in-use list from NetIpPortStatService.
 * suggestPort and checkPort first reject other protocols with a 400-coded AxisErrorException.
 * Clashes and failed SIP searches raise 409-coded errors instead.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.ClashPortJson;
import com.dortedex.aam.admin.api.json.IpPortStatJson;
import com.dortedex.aam.admin.api.json.PortJson;
import com.dortedex.aam.admin.api.json.SipServerPortsJson;
import com.dortedex.aam.admin.error.PortExceptionCodes;
import com.dortedex.aam.admin.orm.dao.PortFuncDao;

import cz.nn.common.enums.NetEIpProtocol;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPortOwner;
import cz.nn.netspeaker.common.gen.enums.SipEMsgTransport;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class PortServiceImpl implements PortService {

    /**
     * The list of protocols for which we can obtain/check ports.
     */
    private static final List<SipEMsgTransport> SUPPORTED_PROTOCOLS = List.of(SipEMsgTransport.UDP, SipEMsgTransport.TCP);

    private final PortFuncDao portFuncDao;

    private final NetIpPortStatService netIpPortStatService;

    public PortServiceImpl(PortFuncDao portFuncDao, NetIpPortStatService netIpPortStatService) {
        this.portFuncDao = portFuncDao;
        this.netIpPortStatService = netIpPortStatService;
    }

    @Override
    public PortJson suggestPort(SipEMsgTransport protocol, NetspkEAamPortOwner portOwner, Integer range) {
        validateProtocol(protocol);
        PortJson portJson;
        // UDP RTP endpoints use a dedicated DAO query that takes no owner or range.
        if (protocol.equals(SipEMsgTransport.UDP) && portOwner.equals(NetspkEAamPortOwner.RTP_ENDPOINT)) {
            portJson = portFuncDao.suggestNetUDPPort();
        } else {
            portJson = portFuncDao.suggestPort(protocol, portOwner, range);
        }
        return portJson;
    }

    @Override
    public void checkPort(SipEMsgTransport protocol, Integer ownerId, Integer port, NetspkEAamPortOwner portOwner, Integer range) {
        validateProtocol(protocol);
        // Any single clash returned for the port and range is enough to raise a conflict.
        List<ClashPortJson> clashPortJsons = portFuncDao.getClashPorts(protocol, ownerId, portOwner, port, range);
        if (!clashPortJsons.isEmpty()) {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(PortExceptionCodes.AXIS_AAM_PORT_CLASH, HttpStatus.CONFLICT.value()));
        }
    }

    @Override
    public SipServerPortsJson suggestSipServerPorts() {
        // A range of 2 asks for the port plus the next one, which becomes the TLS port.
        PortJson tcpPort = portFuncDao.suggestPort(SipEMsgTransport.TCP, NetspkEAamPortOwner.SIP, 2);
        List<IpPortStatJson> ipPortStatJsons = netIpPortStatService.getUsedPorts();

        SipServerPortsJson result;
        // For example, if the DAO suggests 5060 and no UDP entry uses 5060, the result is 5060,
        // 5060 and 5061. If UDP holds 5060, the search below starts at 5060.
        if (ipPortStatJsons.stream().anyMatch(item -> item.getPort().equals(tcpPort.getPort())
                && item.getProtocol().equals(NetEIpProtocol.UDP.getCode()))) {
            // UDP on TCP's port -> find another one
            result = findSipServerPorts(tcpPort.getPort(), ipPortStatJsons);
        } else {
            result = new SipServerPortsJson(tcpPort.getPort(), tcpPort.getPort(), (tcpPort.getPort()+1));
        }

        return result;
    }

    @Override
    public PortJson suggestSipRtpPort(SipEMsgTransport protocol, NetspkEAamPortOwner portOwner, Integer range) {
        return portFuncDao.suggestPort(protocol, portOwner, range);
    }

    /**
     * Finds the first port, starting with basePort and up to 9999, that is used by neither TCP nor UDP
     * and whose following port (TLS) is not used by TCP.
     *
     * @param basePort port which will be the first checked
     * @param ipPortStatJsons list of ports that are in use
     * @return SipServerPortsJson instance containing such ports that can be used by the server
     */
    private SipServerPortsJson findSipServerPorts(Integer basePort, List<IpPortStatJson> ipPortStatJsons) {
        SipServerPortsJson result = null;

        while(basePort <= 9999){
            Integer finalBasePort = basePort;

            // udp + tcp
            if ( !ipPortStatJsons.stream().noneMatch(item ->item.getPort().equals(finalBasePort) &&
                        (item.getProtocol().equals(NetEIpProtocol.TCP.getCode()) || item.getProtocol().equals(NetEIpProtocol.UDP.getCode()))) ) {
                basePort++;
                continue;
            }

            // tcp_tls
            Integer tlsPort = basePort+1; // basePort+1 for TLS
            if ( ipPortStatJsons.stream().anyMatch(item -> item.getPort().equals(tlsPort)
                    && item.getProtocol().equals(NetEIpProtocol.TCP.getCode())) ) {
                // The TLS port is taken by TCP, so it cannot serve as a base either, and the
                // search skips past both. For example, base 5061 with TCP on 5062 moves to 5063.
                basePort += 2;
                continue;
            }

            // ---- we have the ports ----
            result = new SipServerPortsJson(basePort, basePort, tlsPort);
            break;
        }

        // Reached only when the base passes 9999 without a match, including when it starts above
        // 9999.
        if (result == null) {
            // we didn't find any ports
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(PortExceptionCodes.AXIS_AAM_SIP_SERVER_SUGGESTION_FAILED,
                    HttpStatus.CONFLICT.value()));
        }

        return result;
    }

    /**
     * The error carries the rejected protocol and the supported list as message parameters.
     */
    private void validateProtocol(SipEMsgTransport protocol) {
        if (!SUPPORTED_PROTOCOLS.contains(protocol)) {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(PortExceptionCodes.AXIS_AAM_UNSUPPORTED_PROTOCOL,
                    HttpStatus.BAD_REQUEST.value(), protocol, SUPPORTED_PROTOCOLS));
        }
    }
}
