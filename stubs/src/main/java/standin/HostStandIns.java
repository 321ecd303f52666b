/*
 * The host stand-in program: stands in for the outside programs the admin server talks to (the IAM
 * sign-in server, the audio engine, the licence processor and the port-statistics processor). A
 * plain Java program, started beside the server or inside a test:
 *
 *   java -cp target/classes:<dependencies> standin.HostStandIns [--iam.port=8993]
 *        [--iam.users=stubs/iam-users.properties] [--db.url=jdbc:postgresql://localhost:5432/aam]
 *        [--db.user=aam] [--db.password=aam]
 *
 * Port 0 picks a free port. db.url defaults to $SPRING_DATASOURCE_URL, else the local database aam.
 */
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

@Slf4j
public final class HostStandIns {

    private HostStandIns() {
    }

    /**
     * Where the stand-ins listen and which database the DB pollers watch.
     */
    public record Settings(int iamPort, Path iamUsers, String dbUrl, String dbUser, String dbPassword) {

        /** Reads --key=value arguments; missing keys take the defaults named at the top of this file. */
        public static Settings of(String... args) {
            Map<String, String> values = new HashMap<>();
            for (String arg : args) {
                if (arg.startsWith("--") && arg.contains("=")) {
                    values.put(arg.substring(2, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                }
            }
            String envUrl = System.getenv("SPRING_DATASOURCE_URL");
            return new Settings(
                    Integer.parseInt(values.getOrDefault("iam.port", "8993")),
                    Path.of(values.getOrDefault("iam.users", "stubs/iam-users.properties")),
                    values.getOrDefault("db.url", envUrl != null ? envUrl : "jdbc:postgresql://localhost:5432/aam"),
                    values.getOrDefault("db.user", "aam"),
                    values.getOrDefault("db.password", "aam"));
        }

        /** A plain (unpooled) data source for the stand-ins that poll the database. */
        public DataSource dataSource() {
            return new DriverManagerDataSource(dbUrl, dbUser, dbPassword);
        }
    }

    /**
     * The started stand-ins; closing stops them all.
     */
    public static final class Running implements AutoCloseable {
        private final IamStandIn iam;
        private final List<AutoCloseable> parts;

        private Running(IamStandIn iam, List<AutoCloseable> parts) {
            this.iam = iam;
            this.parts = parts;
        }

        public IamStandIn iam() {
            return iam;
        }

        @Override
        public void close() {
            for (AutoCloseable part : parts.reversed()) {
                try {
                    part.close();
                } catch (Exception e) {
                    log.warn("Stopping {} failed", part, e);
                }
            }
        }
    }

    public static Running start(Settings settings) throws Exception {
        List<AutoCloseable> parts = new ArrayList<>();
        IamStandIn iam = IamStandIn.start(settings.iamPort(), settings.iamUsers());
        parts.add(iam);
        parts.add(LicenceProcessorStandIn.start(settings.dataSource()));
        parts.add(PortStatStandIn.start(settings.dataSource()));
        parts.add(AudioEngineStandIn.start(settings.dataSource()));

        return new Running(iam, parts);
    }

    public static void main(String[] args) throws Exception {
        Running running = start(Settings.of(args));
        Runtime.getRuntime().addShutdownHook(new Thread(running::close));
        log.info("Host stand-ins running; IAM at {}", running.iam().getBaseUrl());
        Thread.currentThread().join();
    }
}
