/*
 * Contract for recording a login or logout event of a user; callers pass no time.
 */
package com.dortedex.aam.admin.orm.dao;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamUserEvent;

public interface AamUserLoginHistoryDao {

    /**
     * Records a login or logout of the user (aam_user id) at the current time.
     */
    void save(int userId, NetspkEAamUserEvent event);
}
