/*
 * Declares creating, updating and deleting call-router users; creation returns the new id, while
 * VoIP updates and deletes name the user by that id.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;

/**
 * Users of the call router (cct_users) with their group, station and router number.
 */
public interface CctUserService {

    /**
     * Creates the user in the named group (the group is created on first use) and returns its id.
     */
    Integer createCctUserInGroup(Integer virtualPortId, String name, String phoneNumber, String groupName);

    void updateVoipByUserId(Integer userId, VoipJson voip);

    void deleteCctUser(Integer userId);
}
