/*
 * running() reads Holder.RUNNING, so the first call triggers Holder's class initialization, which
 * the JVM runs once and thread-safely; that starts HostStandIns on a port the system picks (port
 * 0) and registers a shutdown hook that closes it when the JVM exits.
 */
package com.dortedex.aam.admin.support;

import standin.HostStandIns;

/**
 * The host stand-in program, started once per test JVM, IAM on a free port (users from
 * stubs/iam-users.properties, database from $SPRING_DATASOURCE_URL as scripts/test.sh sets it).
 */
public final class TestStandIns {

    private TestStandIns() {
    }

    private static final class Holder {
        private static final HostStandIns.Running RUNNING = start();

        private static HostStandIns.Running start() {
            try {
                HostStandIns.Running running = HostStandIns.start(HostStandIns.Settings.of("--iam.port=0"));
                Runtime.getRuntime().addShutdownHook(new Thread(running::close));
                return running;
            } catch (Exception e) {
                throw new IllegalStateException("Host stand-ins did not start", e);
            }
        }
    }

    public static HostStandIns.Running running() {
        return Holder.RUNNING;
    }
}
