package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.SecUsers;

public interface SecUsersDao {

    SecUsers getSecUser(int id);

    void saveSecUser(SecUsers secUsers);

    /**
     * The API user owned by the site, or null when it has none.
     */
    SecUsers getSiteApiSecUser(AamSite aamSite);

    boolean checkLoginExists(String login);

    /**
     * True when another user than the SIP account ownerId's already has this login.
     */
    boolean checkSipLoginExists(String login, Integer ownerId);
}
