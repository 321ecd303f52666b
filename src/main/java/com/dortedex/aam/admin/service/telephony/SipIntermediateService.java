package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.db.model.sub.SecUsers;

import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;

import java.util.List;

/**
 * Steps shared by the SIP server, trunk and client services and the SIP audio sessions: ports,
 * call-router users, SIP users' credentials and the removal of clients and trunks.
 */
public interface SipIntermediateService {

    /**
     * Creates a port (ps_virt_addr) of the protocol stack with its call-control port under the
     * router.
     *
     * @return the port's virtual address
     */
    Integer createPort(String name, int protocolStackId, Integer routerId);

    /**
     * Creates a call-router user in the named group (see CctUserService).
     *
     * @return the cct_users id
     */
    Integer createCctUserInGroup(Integer virtualPortId, String name, String phoneNumber, String groupName);

    /**
     * Creates the sec_users row of the SIP account with its digest hash for the server's realm.
     *
     * @return the sec_users id
     */
    Integer createSecUser(int serverId, Integer accountId, String login, String password);

    /**
     * The digest hashes (unsaved) of the SIP account's user for the realm of its server.
     */
    List<SecUsersDigestHash> prepareHashes(String password, SecUsers secUser);

    /**
     * Deletes a SIP client (AOR user) of the server with its credentials.
     */
    void deleteClient(int serverId, int clientId);

    /**
     * Deletes a SIP trunk (ACCOUNT user) of the server with its credentials and remote servers.
     */
    void deleteTrunk(int serverId, int trunkId);
}
