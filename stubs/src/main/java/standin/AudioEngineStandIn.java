/*
 * Stand-in for the audio engine, the outside program that carries out the commands the admin
 * server queues in aam_maintenance: it takes each command in state RUN (2) and marks it done
 * (state IDLE 0, result_type GENERAL 0, result_id OK 0), as MaintenanceUtil.waitAndDelete waits
 * for. It plays no audio.
 */
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class AudioEngineStandIn implements AutoCloseable {

    private static final int RUN = 2;
    private static final int IDLE = 0;
    private static final int GENERAL = 0;
    private static final int OK = 0;
    /** waitAndDelete gives up after 1 s. */
    private static final long POLL_MILLIS = 20L;

    private final DbPoller poller;

    private AudioEngineStandIn(DataSource dataSource) {
        poller = new DbPoller("audio-engine", dataSource, POLL_MILLIS, AudioEngineStandIn::finishCommands);
    }

    public static AudioEngineStandIn start(DataSource dataSource) {
        log.info("Audio engine stand-in marks every running aam_maintenance command done");
        return new AudioEngineStandIn(dataSource);
    }

    private static void finishCommands(Connection connection) throws SQLException {
        try (PreparedStatement update = connection.prepareStatement(
                "update aam_maintenance set state = ?, result_type = ?, result_id = ? where state = ?")) {
            update.setInt(1, IDLE);
            update.setInt(2, GENERAL);
            update.setInt(3, OK);
            update.setInt(4, RUN);
            int done = update.executeUpdate();
            if (done > 0) {
                log.debug("Finished {} maintenance command(s)", done);
            }
        }
    }

    @Override
    public void close() throws InterruptedException {
        poller.close();
    }
}
