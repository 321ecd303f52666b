/*
 * Runs the disk and process performance loggers taken from the server context, then reads their
 * log files. Each test first truncates the logger's file and then fires the logger twice. The disk
 * logger must write its error marker and the failed command once, and nothing on the second call.
 * The process logger must write the OSHI header once, followed by one row per call for this JVM.
 */
package com.dortedex.aam.admin.logging;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.support.AbstractServerTest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The performance loggers on a host without Windows PowerShell: the commands cannot start, so a
 * logger writes the error marker once and then stays silent, while the process logger takes its
 * OSHI fallback. Each test empties the logger's file first, as on a first start.
 */
class PerformanceLoggersTest extends AbstractServerTest {

    /**
     * Header of the OSHI fallback's semicolon-separated format, compared as an exact line.
     */
    private static final String OSHI_HEADER = "PID; Name; CPU; WorkingSet; Virtual; Private; Cmd";

    /**
     * Writing zero bytes empties the file, or creates it if absent, so the header-once and
     * marker-once checks start clean.
     */
    private static Path emptiedLogFile(AbstractPerformanceLogger logger) throws IOException {
        Path file = logger.getLogFile().toPath();
        Files.write(file, new byte[0]);
        return file;
    }

    @Test
    void failedCommandWritesTheMarkerOnceThenNothing() throws IOException {
        DiskSpaceLogger logger = context.getBean(DiskSpaceLogger.class);
        Path file = emptiedLogFile(logger);

        logger.fireDiskPerformanceLogging();

        List<String> lines = Files.readAllLines(file);
        // Exactly the marker line, then one line naming the command that failed to start.
        assertThat(lines).hasSize(2);
        assertThat(lines.get(0)).isEqualTo(AbstractPerformanceLogger.ERROR);
        assertThat(lines.get(1)).contains("powershell.exe");

        logger.fireDiskPerformanceLogging();

        // The second call must leave the file byte-for-byte the same as after the first.
        assertThat(Files.readAllLines(file)).isEqualTo(lines);
    }

    @Test
    void processLoggerFallsBackToOshiAndWritesItsHeaderOnce() throws IOException {
        ProcessPerformanceLogger logger = context.getBean(ProcessPerformanceLogger.class);
        Path file = emptiedLogFile(logger);

        logger.firePerformanceLogging();
        logger.firePerformanceLogging();

        List<String> lines = Files.readAllLines(file);
        assertThat(lines.getFirst()).isEqualTo(OSHI_HEADER);
        assertThat(lines).filteredOn(OSHI_HEADER::equals).hasSize(1);
        assertThat(lines).doesNotContain(AbstractPerformanceLogger.ERROR);
        // Each call writes one row for this JVM starting with its pid and "; java", so two calls
        // give two such rows.
        assertThat(lines).filteredOn(line -> line.startsWith(ProcessHandle.current().pid() + "; java")).hasSize(2);
    }
}
