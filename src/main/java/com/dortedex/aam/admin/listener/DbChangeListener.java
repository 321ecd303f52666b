/*
 * A daemon thread, started once the application is ready, opens its own JDBC connection from the
 * Spring datasource properties. It runs LISTEN on one channel and polls for notifications every
 * half second. Each payload is parsed from JSON into a SubscribeEvent and handed to the matching
 * producers on that same thread, so a slow producer delays the next poll. stop clears the shared
 * running flag, interrupts the thread and waits up to two seconds; a connection failure is logged,
 * followed by a one-second pause and a new connection.
 */
package com.dortedex.aam.admin.listener;

import com.dortedex.aam.admin.notification.SubscribeEvent;
import com.dortedex.aam.admin.notification.base.BaseProducer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.PreDestroy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.postgresql.PGConnection;
import org.postgresql.PGNotification;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Receives the row changes the triggers of schema-notify.sql send and hands each to the producers
 * whose tables hold its table and that someone listens to: addEvent, then process. It keeps its own
 * database connection for LISTEN, opened again after a failure.
 */
@Slf4j
@Component
public class DbChangeListener {

    /**
     * Put into the LISTEN statement unquoted, so it must stay a plain lower-case identifier.
     */
    private static final String CHANNEL = "aam_row_change";

    /**
     * Timeout of each getNotifications call; it bounds how long the loop takes to notice that
     * running has turned false.
     */
    private static final int POLL_MILLIS = 500;

    private final DataSourceProperties dataSourceProperties;
    private final List<BaseProducer<?>> producers;
    /**
     * Trigger payload fields that SubscribeEvent doesn't map are ignored instead of making the
     * whole event unreadable.
     */
    private final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Volatile because stop writes it on another thread while the listener thread reads it in both
     * loops.
     */
    private volatile boolean running;
    private Thread thread;

    public DbChangeListener(DataSourceProperties dataSourceProperties, List<BaseProducer<?>> producers) {
        this.dataSourceProperties = dataSourceProperties;
        this.producers = producers;
    }

    @EventListener(ApplicationReadyEvent.class)
    public synchronized void start() {
        // Repeated start calls do nothing while a thread exists; both methods are synchronized on
        // this instance.
        if (thread == null) {
            running = true;
            thread = new Thread(this::listen, "db-change-listener");
            // As a daemon, the thread never keeps the JVM alive when stop is not called.
            thread.setDaemon(true);
            thread.start();
        }
    }

    @PreDestroy
    public synchronized void stop() throws InterruptedException {
        running = false;
        if (thread != null) {
            // The interrupt ends a pause at once; otherwise the loop exits within about one poll
            // timeout, well inside the two-second join.
            thread.interrupt();
            thread.join(2000);
            thread = null;
        }
    }

    private void listen() {
        while (running) {
            // This is a plain connection outside any pool because a PostgreSQL LISTEN belongs to
            // the session, and it must stay open for as long as notifications are wanted.
            try (Connection connection = DriverManager.getConnection(dataSourceProperties.determineUrl(),
                    dataSourceProperties.determineUsername(), dataSourceProperties.determinePassword())) {
                try (Statement statement = connection.createStatement()) {
                    statement.execute("LISTEN " + CHANNEL);
                }
                // If the driver is not PostgreSQL, unwrap throws SQLException, which the catch
                // below handles like a lost connection.
                PGConnection pgConnection = connection.unwrap(PGConnection.class);
                log.info("Listening for row changes on {}", CHANNEL);
                while (running) {
                    // Returns null when nothing arrived within the timeout.
                    PGNotification[] notifications = pgConnection.getNotifications(POLL_MILLIS);
                    if (notifications != null) {
                        for (PGNotification notification : notifications) {
                            dispatch(notification.getParameter());
                        }
                    }
                }
            } catch (SQLException e) {
                // After stop, a failure caused by the shutdown is not logged; otherwise the
                // one-second pause keeps a database that is down from causing a tight reconnect
                // loop.
                if (running) {
                    log.error("Row change listener lost its connection: {}", e.getMessage());
                    pause();
                }
            }
        }
    }

    /**
     * Hands one event to every producer that watches its table and has a subscriber.
     */
    private void dispatch(String payload) {
        SubscribeEvent event;
        try {
            event = objectMapper.readValue(payload, SubscribeEvent.class);
        } catch (JsonProcessingException e) {
            log.error("Unreadable row change: {}", e.getOriginalMessage());
            return;
        }
        // Lower-cased to match the producers' table names: "AAM_ZONE" becomes "aam_zone". A
        // missing table becomes "", so the event can only match a producer that lists "".
        String table = event.getT() == null ? "" : event.getT().toLowerCase();
        for (BaseProducer<?> producer : producers) {
            try {
                // Events for producers that have no subscriber are dropped, not queued for later.
                if (producer.getTables().contains(table) && producer.hasActiveSubscription()) {
                    producer.addEvent(event);
                    // process runs right after each addEvent, so every event is delivered on its
                    // own.
                    producer.process();
                }
            } catch (RuntimeException e) {
                // Catching per producer keeps one failing producer from stopping the others or
                // ending the listener thread.
                log.error("Producer {} failed on a change of {}", producer.getTopic(), table, e);
            }
        }
    }

    private void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt here means stop was called, so the flag is restored and the outer loop
            // ends.
            Thread.currentThread().interrupt();
            running = false;
        }
    }
}
