/*
 * Declares list, get, create, update and delete operations for the clients of a SIP server chosen
 * by serverId, plus a map of user id lists keyed by string.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerClientJson;

import java.util.List;
import java.util.Map;

public interface SipClientService {

    List<SipServerClientJson> listClients(int serverId);
    SipServerClientJson getClient(int serverId, int clientId);
    int createClient(int serverId, SipServerClientJson client);
    int updateClient(int serverId, int clientId, SipServerClientJson client);
    void deleteClient(int serverId, int clientId);
    Map<String,List<String>> listUserIds();
}
