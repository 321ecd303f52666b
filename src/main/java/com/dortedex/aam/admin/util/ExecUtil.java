/*
 * Starts an external program, closes its input, reads its standard output as lines in the given
 * charset and waits for the exit code, returning both in a ScriptResult. A start failure does not
 * throw; it comes back as exit code NOT_STARTED with the start error as the only line. When the
 * error stream is kept separate, a virtual thread drains it into a list that is joined after the
 * program ends.
 */
package com.dortedex.aam.admin.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

/**
 * Runs a program and collects its output lines.
 */
@Slf4j
public class ExecUtil {

    /**
     * Exit code for a program that cannot be started, as a shell gives for a missing command. The
     * callers read a failure from the exit code (ProcessPerformanceLogger falls back to OSHI on it).
     */
    private static final int NOT_STARTED = 127;

    private ExecUtil() {
    }

    /**
     * Runs the command with no input and waits for it to end. With redirectErrorStream the error
     * output is merged into the output lines; without it the error lines follow the output lines
     * only when the exit code is not 0.
     */
    public static ScriptResult executeWithResult(Charset charset, boolean redirectErrorStream, String... command) throws IOException {
        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(redirectErrorStream).start();
        } catch (IOException e) {
            log.debug("Cannot start {}: {}", command[0], e.getMessage());
            return new ScriptResult(NOT_STARTED, new ArrayList<>(List.of(e.getMessage())));
        }
        // Closing the program's input right away lets a program that reads input see end-of-input
        // instead of waiting.
        process.getOutputStream().close();

        List<String> errors = new ArrayList<>();
        // The error stream is read beside the output so that neither pipe fills up and blocks the program.
        Thread errorReader = redirectErrorStream ? null
                : Thread.ofVirtual().start(() -> readErrors(process.getErrorStream(), charset, errors));
        try {
            // Reading to end-of-stream comes before waitFor; the output ends when the program
            // closes its standard output.
            List<String> output = readLines(process.getInputStream(), charset);
            int exitCode = process.waitFor();
            if (errorReader != null) {
                // Joining before the list is read ensures the reader thread has finished adding
                // its lines.
                errorReader.join();
                if (exitCode != 0) {
                    output.addAll(errors);
                }
            }
            return new ScriptResult(exitCode, output);
        } catch (InterruptedException e) {
            // Only waitFor and join are interrupted here: the program is killed, the interrupt
            // flag is restored and the interrupt is reported as an IOException subclass.
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while running " + command[0]);
        }
    }

    private static List<String> readLines(InputStream stream, Charset charset) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static void readErrors(InputStream stream, Charset charset, List<String> errors) {
        try {
            errors.addAll(readLines(stream, charset));
        } catch (IOException e) {
            log.debug("Cannot read the error output: {}", e.getMessage());
        }
    }
}
