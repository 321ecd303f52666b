/*
 * Shared helpers that producers call when a user's websocket connection closes.
 * handleConnectionClosed looks up the user from the connection's name and finds every session
 * owned by that user with the WEB owner type. It then queues one stop-session maintenance command
 * per session through stopSession. isDomain decides whether the name is looked up as a domain
 * account.
 */
package com.dortedex.aam.admin.notification;

import com.dortedex.aam.admin.db.model.sub.AamMaintenance;
import com.dortedex.aam.admin.db.model.sub.AamSession;
import com.dortedex.aam.admin.db.model.sub.AamUser;
import com.dortedex.aam.admin.orm.dao.AamMaintenanceDao;
import com.dortedex.aam.admin.orm.dao.AamSessionDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.service.usermanagement.UserManagementService;
import com.dortedex.aam.admin.util.usermanagement.OauthPermissionUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamCommand;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamCommandState;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSessionOwnerType;

import java.util.List;
import java.util.Optional;

public class ProducerUtil {

    /**
     * Throwing here stops the class from being instantiated, even by reflection; only the static
     * methods are meant to be used.
     */
    private ProducerUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static void handleConnectionClosed(String username, AamUserDao aamUserDao, AamSessionDao aamSessionDao, AamMaintenanceDao aamMaintenanceDao, UserManagementService userManagementService) {
        // The name is reduced by OauthPermissionUtil before lookup, and the domain flag from
        // isDomain chooses how the user is matched. An unknown user means nothing is stopped.
        Optional<AamUser> aamUserOpt = aamUserDao.findUserByUsernameWithOrWithoutRoles(
                OauthPermissionUtil.getAAMUsername(username), isDomain(username, userManagementService));
        if (aamUserOpt.isPresent()) {
            List<AamSession> sessions = aamSessionDao.getByOwnerTypeAndId(aamUserOpt.get().getSecuserid(),
                    NetspkEAamSessionOwnerType.WEB);
            sessions.forEach(session ->
                    stopSession(session, aamUserOpt.get().getSecuserid(), aamMaintenanceDao)
            );
        }
    }

    /**
     * Stops nothing directly; it inserts a maintenance row with command STOP_SESSION in state RUN,
     * the session id in int1 and the requesting user id in int3, with remove set to false.
     */
    public static void stopSession(AamSession session, Integer userId, AamMaintenanceDao aamMaintenanceDao) {
        AamMaintenance aamMaintenance = new AamMaintenance();
        aamMaintenance.setCommand(NetspkEAamCommand.STOP_SESSION.getCode());
        aamMaintenance.setState(NetspkEAamCommandState.RUN.getCode());
        aamMaintenance.setRemove(false);
        aamMaintenance.setInt1(session.getId());
        aamMaintenance.setInt3(userId);
        aamMaintenanceDao.create(aamMaintenance);
    }

    public static boolean isDomain(String username, UserManagementService userManagementService) {
        return username.contains("\\") && !username.startsWith(userManagementService.getHostName());
    }
}
