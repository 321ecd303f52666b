package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpInterface;

import java.util.List;
import java.util.Optional;

/**
 * Contract for the RTP interface rows that hold the UDP port ranges of SIP interfaces. They can be
 * found per virtual address through their network binding, saved, deleted by id, or listed all
 * together.
 */
public interface MediaRtpInterfaceDao {

    /**
     * The interface of the virtual address that has a net_interface_bind of the given address type
     * and object type.
     */
    Optional<MediaRtpInterface> getMediaRtpInterfaceByVirtaddr(Integer virtaddr, Integer addrTypeId, int bindType);

    /**
     * Stores the interface row. Any net_interface_bind row that makes it findable by
     * getMediaRtpInterfaceByVirtaddr is written elsewhere.
     */
    void saveMediaRtpInterface(MediaRtpInterface mediaRtpInterface);

    /**
     * Removes the interface row by its own id.
     */
    void deleteRtpInterface(Integer id);

    /**
     * Every RTP interface (the UDP port ranges of the SIP interfaces), by id.
     */
    List<MediaRtpInterface> getAll();
}
