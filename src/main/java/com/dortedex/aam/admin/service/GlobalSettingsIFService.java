/*
 * Service contract for the network part of the global settings. The setters treat null
 * differently: the multicast range is removed, the port range goes back to its default, and
 * Bonjour is left unchanged. Node listings pair each node with its address per address type.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.BonjourJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.MCastRangeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NodeInfoJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.PortRangeJson;

import java.util.List;

/**
 * The network side of the global settings: the audio streams' multicast and port ranges, the
 * Bonjour announcement, the server nodes and their interface addresses.
 */
public interface GlobalSettingsIFService {

    /**
     * The multicast address range, or null when none is set.
     */
    MCastRangeJson getMCastRange();

    /**
     * Sets the multicast address range; null removes it.
     */
    void setMCastRange(MCastRangeJson mCastRangeJson);

    /**
     * The UDP port range of RTP streams (the default range when none is set).
     */
    PortRangeJson getPortRange();

    /**
     * Sets the UDP port range of RTP streams; null goes back to the default range.
     */
    void setPortRange(PortRangeJson portRangeJson);

    /**
     * Returns the current global Bonjour settings.
     */
    BonjourJson getBonjourGlobal();

    /**
     * Sets the fields the JSON holds (non-null); null changes nothing.
     */
    void setBonjourGlobal(BonjourJson bonjourJson);

    /**
     * Every node with the interface address it uses per address type.
     */
    List<NodeInfoJson> getNodes();

    /**
     * The interface addresses of the node; every address (the any-address included) when nodeId
     * is null.
     */
    List<NetInterfaceAddrJson> getNetInterfaceAddrs(Long nodeId);
}
