/*
 * Declares the trunk operations of one SIP server: every call names the server id first, and
 * single-trunk calls add the trunk id that creation returns.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerTrunkJson;

import java.util.List;

/**
 * Trunks (ACCOUNT users of sip_stack_users) of a SIP server.
 */
public interface SipTrunkService {

    List<SipServerTrunkJson> listTrunks(int serverId);

    SipServerTrunkJson getTrunk(int serverId, int trunkId);

    int createTrunk(int serverId, SipServerTrunkJson trunkJson);

    void updateTrunk(int serverId, int trunkId, SipServerTrunkJson trunkJson);

    void deleteTrunk(int serverId, int trunkId);
}
