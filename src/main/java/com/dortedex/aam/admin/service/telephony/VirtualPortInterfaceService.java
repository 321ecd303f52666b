/*
 * Declares setting, reading and deleting the RTP interface of a virtual port, addressed by its
 * virtual address, and listing the network interfaces of the nodes for that same port.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpInterfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.NodeIfaceJson;

import java.util.List;

/**
 * The RTP interface (UDP port range) of a virtual port and the network interfaces of the nodes.
 */
public interface VirtualPortInterfaceService {

    void setRtpInterface(Integer virtaddr, MediaRtpInterfaceJson mediaRtpInterfaceJson);

    void deleteRtpInterface(Integer virtaddr);

    /**
     * The port's RTP range; the first read of a port stores a suggested free range.
     */
    MediaRtpInterfaceJson getRtpInterface(Integer virtaddr);

    List<NodeIfaceJson> getNodesIface(Integer virtaddr);
}
