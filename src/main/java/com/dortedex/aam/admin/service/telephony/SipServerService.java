/*
 * Declares listing, reading, creating, updating and deleting SIP servers, each addressed by the
 * integer id that creation returns; update and delete take that id with the new data or alone.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerJson;

import java.util.List;

/**
 * SIP servers (PROXY SIP stack configurations), keyed by their port's virtual address.
 */
public interface SipServerService {

    List<SipServerJson> listSipServers();

    SipServerJson getSipServer(int id);

    /**
     * @return the id (virtual address) of the new server
     */
    int createSipServer(SipServerJson sipServerJson);

    void updateSipServer(int id, SipServerJson sipServerJson);

    void deleteSipServer(int id);
}
