/*
 * Rejects a UDP port that is already taken. On every call it consults the host's port statistics
 * and the UDP settings of the PROXY SIP configurations, and the required flag from initialize
 * decides null.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.validation.annotation.UdpPortAvailable;

import cz.nn.admin.dao.net.NetIpPortStatDao;
import cz.nn.admin.dao.sip.SipStackCfgDao;
import cz.nn.common.enums.NetEIpProtocol;
import cz.nn.common.enums.SipStackECfgType;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A UDP port is taken when the host reports it in use for UDP (net_ip_port_stat) or a SIP server
 * has it as its enabled UDP port. Null passes unless required.
 */
public class UdpPortAvailableValidator implements ConstraintValidator<UdpPortAvailable, Integer> {

    private boolean required;

    @Autowired
    private NetIpPortStatDao netIpPortStatDao;

    @Autowired
    private SipStackCfgDao sipStackCfgDao;

    @Override
    public void initialize(UdpPortAvailable constraintAnnotation) {
        required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(Integer port, ConstraintValidatorContext context) {
        if (port == null) {
            return !required;
        }
        // Matches only statistics whose protocol equals the UDP code, so a TCP listener on the
        // same port does not make the port unavailable.
        boolean usedOnHost = netIpPortStatDao.getIpPortStats().stream().anyMatch(stat ->
                port.equals(stat.getPort()) && Integer.valueOf(NetEIpProtocol.UDP.getCode()).equals(stat.getProtocol()));
        // Both checks always run. A configuration whose udpEnable is null or false never blocks
        // its udpPort.
        boolean usedBySip = sipStackCfgDao.loadMany(SipStackECfgType.PROXY).stream().anyMatch(cfg ->
                Boolean.TRUE.equals(cfg.getUdpEnable()) && port.equals(cfg.getUdpPort()));
        // The port is free only when neither source claims it.
        return !usedOnHost && !usedBySip;
    }
}
