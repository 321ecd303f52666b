/*
 * Records a login or logout event in the user login history, given only the access token. The
 * token is introspected for its attributes, and the application user is looked up from them. On a
 * first LOGIN the user is created through UserUtil before the history row is saved with the user's
 * id. Every DAO and service comes in as an argument, and the class keeps no state.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.config.oauth2.CustomOpaqueTokenIntrospector;
import com.dortedex.aam.admin.db.model.sub.AamUser;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.orm.dao.AamUserLoginHistoryDao;
import com.dortedex.aam.admin.orm.dao.SecRoleMapsDao;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;
import com.dortedex.aam.admin.service.usermanagement.UserManagementService;
import com.dortedex.aam.admin.util.usermanagement.OauthPermissionUtil;
import com.dortedex.aam.admin.util.usermanagement.UserUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamUserEvent;

import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

/**
 * Records sign-ins and sign-outs in aam_user_login_history. A user who signs in for the first time
 * is added to the application users (from the directory) first.
 */
@Slf4j
public class LoginLogUtil {

    private LoginLogUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * A token without a user (client credentials), an inactive token or a failed lookup records
     * nothing; the sign-in or sign-out itself goes on.
     */
    public static void log(NetspkEAamUserEvent event, String accessToken, CustomOpaqueTokenIntrospector introspector,
            AamUserLoginHistoryDao aamUserLoginHistoryDao, SecUsersDao secUsersDao, AamUserDao aamUserDao,
            SecRoleMapsDao secRoleMapsDao, UserManagementService userManagementService) {
        try {
            Map<String, Object> attributes = introspector.introspect(accessToken).getAttributes();
            if (attributes.get("userSID") == null) {
                return;
            }
            // An empty result for a LOGOUT records nothing, since only a LOGIN creates the user.
            Optional<AamUser> aamUser = OauthPermissionUtil.getLoggedUser(attributes, aamUserDao, true);
            if (aamUser.isEmpty() && event == NetspkEAamUserEvent.LOGIN) {
                UserUtil.createNewUnknownUser(attributes, secUsersDao, aamUserDao, secRoleMapsDao, userManagementService);
                // The user is looked up again so that the history row gets the id of the row just
                // created.
                aamUser = OauthPermissionUtil.getLoggedUser(attributes, aamUserDao, true);
            }
            aamUser.ifPresent(user -> aamUserLoginHistoryDao.save(user.getId(), event));
        } catch (RuntimeException e) {
            // Only RuntimeExceptions are caught; the warning holds the event and the exception
            // text.
            log.warn("{} not recorded: {}", event, e.toString());
        }
    }
}
