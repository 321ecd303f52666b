/*
 * Validates a requested RTP port against the range stored through NetAddrRangeDao and returns it
 * unchanged.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.PortRangeJson;
import com.dortedex.aam.admin.orm.dao.NetAddrRangeDao;

import cz.nn.common.spring.web.error.AxisErrorException;

/**
 * Port checks shared by the audio sessions.
 */
public class PortUtil {

    private PortUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * The port itself when it lies in the RTP port range (both ends included); otherwise the
     * request is rejected (422, invalid "port").
     */
    public static Integer getValidRTPPort(Integer port, NetAddrRangeDao netAddrRangeDao) {
        // The range is read on every call, so a changed range applies at once.
        PortRangeJson range = netAddrRangeDao.getRtpPortRange();
        // With a range of 10000 to 20000, both 10000 and 20000 pass, while 20001 and a null port
        // are rejected.
        if (port == null || port < range.getFrom() || port > range.getTo()) {
            throw AxisErrorException.reportInvalidValue("port",
                    "Port must be in range <" + range.getFrom() + ", " + range.getTo() + ">.");
        }
        return port;
    }
}
