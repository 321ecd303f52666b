/*
 * Stand-in for the licence processor, the outside program that checks the licence files uploaded
 * to the admin server: it takes each lic_sources_installed row in state INSTALLED (0) and refuses
 * it (state INVALID, 2), as it cannot check a licence. It never accepts one and never writes
 * lic_axis_licence_states, so the server's licence check stays closed.
 */
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class LicenceProcessorStandIn implements AutoCloseable {

    private static final int INSTALLED = 0;
    private static final int INVALID = 2;
    private static final long POLL_MILLIS = 200L;

    private final DbPoller poller;

    private LicenceProcessorStandIn(DataSource dataSource) {
        poller = new DbPoller("licence-processor", dataSource, POLL_MILLIS, LicenceProcessorStandIn::refuseUploads);
    }

    public static LicenceProcessorStandIn start(DataSource dataSource) {
        log.info("Licence processor stand-in refuses every uploaded licence");
        return new LicenceProcessorStandIn(dataSource);
    }

    private static void refuseUploads(Connection connection) throws SQLException {
        try (PreparedStatement update = connection.prepareStatement("update lic_sources_installed set state = ? where state = ?")) {
            update.setInt(1, INVALID);
            update.setInt(2, INSTALLED);
            int refused = update.executeUpdate();
            if (refused > 0) {
                log.info("Refused {} uploaded licence(s)", refused);
            }
        }
    }

    @Override
    public void close() throws InterruptedException {
        poller.close();
    }
}
