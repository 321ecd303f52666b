/*
 * Part of the host stand-in program (see HostStandIns): runs a stand-in's database step on one
 * thread at a fixed delay over one held connection, opened again after a failure. Used by the
 * stand-ins for the audio engine, the licence processor and the port-statistics processor.
 */
package standin;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

@Slf4j
final class DbPoller implements AutoCloseable {

    /** One step of a stand-in; runs with auto-commit off and is committed when it returns. */
    interface Step {
        void run(Connection connection) throws SQLException;
    }

    private final String name;
    private final DataSource dataSource;
    private final Step step;
    private final ScheduledExecutorService executor;
    private Connection connection;
    /** Set after a failure, so a table that does not exist yet is reported once, not every step. */
    private boolean failing;

    DbPoller(String name, DataSource dataSource, long delayMillis, Step step) {
        this.name = name;
        this.dataSource = dataSource;
        this.step = step;
        this.executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
        executor.scheduleWithFixedDelay(this::poll, 0, delayMillis, TimeUnit.MILLISECONDS);
    }

    private void poll() {
        try {
            if (connection == null) {
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
            }
            step.run(connection);
            connection.commit();
            if (failing) {
                log.info("{}: working again", name);
                failing = false;
            }
        } catch (SQLException | RuntimeException e) {
            if (!failing) {
                log.warn("{}: {}", name, e.getMessage());
                failing = true;
            }
            closeConnection();
        }
    }

    private void closeConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                log.debug("{}: closing the connection failed", name, e);
            }
            connection = null;
        }
    }

    @Override
    public void close() throws InterruptedException {
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);
        closeConnection();
    }
}
