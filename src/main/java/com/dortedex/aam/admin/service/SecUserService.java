package com.dortedex.aam.admin.service;

/**
 * The sec_users account of the caller.
 */
public interface SecUserService {

    /**
     * The sec_users id of the user signed in on this request (the Operational API's Digest user),
     * or null when the request has no signed-in user.
     */
    Integer getCurrentSiteUserId();
}
