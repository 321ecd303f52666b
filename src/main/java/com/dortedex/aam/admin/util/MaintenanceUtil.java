/*
 * Queues and cleans up maintenance commands that control a prop source session.
 * runPropSourceSessionCommand creates an AamMaintenance row in RUN state and returns its id.
 * waitAndDelete takes that id and polls the row until it reports idle with a general OK result,
 * then deletes it. Polling sleeps on the calling thread, so the caller blocks for about a second
 * at most.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.db.model.sub.AamMaintenance;
import com.dortedex.aam.admin.db.model.sub.AamUser;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.orm.dao.AamMaintenanceDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.util.usermanagement.OauthPermissionUtil;

import cz.nn.netspeaker.common.gen.enums.AppEResult;
import cz.nn.netspeaker.common.gen.enums.AppEResultType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamCommand;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamCommandState;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSessionCommand;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class MaintenanceUtil {

    private MaintenanceUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static Integer runPropSourceSessionCommand(AamZone pagingZone, NetspkEAamSessionCommand command,
                                                       AamMaintenanceDao aamMaintenanceDao, AamUserDao aamUserDao) {
        AamMaintenance aamMaintenance = new AamMaintenance();
        // The int fields carry the arguments: int1 is the session command code, int2 the prop
        // source id, int3 the logged user's security id when a user exists.
        aamMaintenance.setCommand(NetspkEAamCommand.CONTROL_PROP_SOURCE_SESSION.getCode());
        aamMaintenance.setState(NetspkEAamCommandState.RUN.getCode());
        // The remove flag is true only for PLAY; every other session command leaves it false.
        aamMaintenance.setRemove(NetspkEAamSessionCommand.PLAY.equals(command));
        aamMaintenance.setInt1(command.getCode());
        // The zone must have a prop with at least one prop source; only the first one is used.
        aamMaintenance.setInt2(pagingZone.getAamProp().getAamPropSource().getFirst().getId());

        Optional<AamUser> aamUserOptional = OauthPermissionUtil.getLoggedUser(aamUserDao, true);
        aamUserOptional.ifPresent(aamUser -> aamMaintenance.setInt3(aamUser.getSecuserid()));

        aamMaintenanceDao.create(aamMaintenance);

        // This id, read after create, is the one waitAndDelete expects.
        return aamMaintenance.getId();
    }

    public static void waitAndDelete(AamMaintenanceDao aamMaintenanceDao, int maintenanceId) {
        // The budget counts only sleep milliseconds: 1000 / 10 allows at most 100 polls. If the
        // row never reaches idle OK, it is left in place and the method returns without
        // signalling.
        int maxWaited = 1000;
        int waitStep = 10;
        for (int waitedTime = 0; waitedTime < maxWaited; waitedTime += waitStep) {
            AamMaintenance aamMaintenance = aamMaintenanceDao.getById(maintenanceId);
            try {
                // All three must match: state IDLE, result type GENERAL, result id OK. An idle row
                // with any other result keeps being polled until the budget runs out.
                if (aamMaintenance.getState() == NetspkEAamCommandState.IDLE.getCode() && aamMaintenance.getResultType() == AppEResultType.GENERAL.getCode() && aamMaintenance.getResultId() == AppEResult.OK.getCode()) {
                    aamMaintenanceDao.delete(aamMaintenance.getId());
                    // After deleting, waits a further 50 ms (5 × 10) before returning.
                    Thread.sleep(5L * waitStep);
                    return;
                }

                Thread.sleep(waitStep);
            } catch (InterruptedException e) {
                log.error("Interrupted");
                // Restores the interrupt flag so callers can still see it; the loop itself carries
                // on.
                Thread.currentThread().interrupt();
            }
        }
    }
}
