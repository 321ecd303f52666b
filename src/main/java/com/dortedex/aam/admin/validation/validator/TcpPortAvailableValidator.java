/*
 * Rejects a TCP port that is already in use by checking two sources on every call: the host's port
 * statistics and the PROXY SIP configurations. Spring injects both DAOs, and initialize must store
 * the required flag before isValid runs.
 */
package com.dortedex.aam.admin.validation.validator;

import com.dortedex.aam.admin.validation.annotation.TcpPortAvailable;

import cz.nn.admin.dao.net.NetIpPortStatDao;
import cz.nn.admin.dao.sip.SipStackCfgDao;
import cz.nn.common.enums.NetEIpProtocol;
import cz.nn.common.enums.SipStackECfgType;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A TCP (or TLS) port is taken when the host reports it in use for TCP (net_ip_port_stat) or a SIP
 * server has it as its enabled TCP or TLS port. Null passes unless required.
 */
public class TcpPortAvailableValidator implements ConstraintValidator<TcpPortAvailable, Integer> {

    private boolean required;

    @Autowired
    private NetIpPortStatDao netIpPortStatDao;

    @Autowired
    private SipStackCfgDao sipStackCfgDao;

    @Override
    public void initialize(TcpPortAvailable constraintAnnotation) {
        required = constraintAnnotation.required();
    }

    @Override
    public boolean isValid(Integer port, ConstraintValidatorContext context) {
        if (port == null) {
            return !required;
        }
        // Only TCP entries count, so a UDP statistic on the same port leaves the port free, and an
        // entry with a null protocol never matches.
        boolean usedOnHost = netIpPortStatDao.getIpPortStats().stream().anyMatch(stat ->
                port.equals(stat.getPort()) && Integer.valueOf(NetEIpProtocol.TCP.getCode()).equals(stat.getProtocol()));
        // A port counts only behind an enable flag that is Boolean.TRUE, so with tlsEnable false
        // or null, a tlsPort of 5061 does not block 5061.
        boolean usedBySip = sipStackCfgDao.loadMany(SipStackECfgType.PROXY).stream().anyMatch(cfg ->
                (Boolean.TRUE.equals(cfg.getTcpEnable()) && port.equals(cfg.getTcpPort()))
                        || (Boolean.TRUE.equals(cfg.getTlsEnable()) && port.equals(cfg.getTlsPort())));
        return !usedOnHost && !usedBySip;
    }
}
