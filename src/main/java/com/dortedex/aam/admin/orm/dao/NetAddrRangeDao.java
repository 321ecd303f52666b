/*
 * Pairs a read and a replace for each of two ranges. Each save replaces the whole range, and a
 * null argument clears it.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.MCastRangeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.PortRangeJson;

import java.util.Optional;

/**
 * Port bounds travel as PortRangeJson numbers, and multicast bounds as MCastRangeJson strings.
 */
public interface NetAddrRangeDao {

    /**
     * The UDP port range of RTP sources (net_addr_range type 1), else 10000..65535.
     */
    PortRangeJson getRtpPortRange();

    /**
     * Sets the RTP port range (type 1); null removes it, so the default range applies.
     */
    void saveRtpPortRange(PortRangeJson portRange);

    /**
     * The multicast address range of the audio streams (net_addr_range type 0), if set.
     */
    Optional<MCastRangeJson> findMCastRange();

    /**
     * Sets the multicast address range (type 0); null removes it.
     */
    void saveMCastRange(MCastRangeJson mCastRange);
}
