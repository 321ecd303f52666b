package com.dortedex.aam.admin.service.telephony;

/**
 * Call-control routers (cct_routers), found by name.
 */
public interface CctRouterService {

    /**
     * The id of the router with this name, creating it first when there is none.
     *
     * @param sip whether a router created here routes the SIP users (stored on creation only)
     */
    Integer createOrGetRouterByName(String name, boolean sip);
}
