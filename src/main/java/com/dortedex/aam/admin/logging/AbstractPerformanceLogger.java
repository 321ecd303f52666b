package com.dortedex.aam.admin.logging;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.rolling.RollingFileAppender;

import com.dortedex.aam.admin.error.LogExceptionCodes;
import com.dortedex.aam.admin.util.ScriptResult;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;

import jakarta.annotation.PreDestroy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

@Slf4j
public abstract class AbstractPerformanceLogger {

    protected File tmpFile;
    public static final String ERROR = "LOGGER_ERROR";

    @PreDestroy
    public void logShutdown() {
        // Takes one last sample at shutdown. The destroy message is written only if the file
        // already has content.
        logPerformance();
        if (!isLogFileEmpty()) {
            getLogger().info("Performance logger {} being destroyed", getClass());
        }
    }

    /**
     * Logs the performance data obtained from {@link #getPerformance()}.
     * If there is an error in the script execution, the error marker and the script output are logged.
     * The header line of the performance data is logged only if it is not already present in the log file.
     * The data lines of the performance data are then logged.
     */
    public void logPerformance() {
        // Whenever the file's first line contains the ERROR marker, nothing more is written, on
        // this call or any later one, until that first line changes.
        if (isLogFileError()) {
            return;
        }
        ScriptResult perfResults = getPerformance();
        int lineCount = 0;
        if (perfResults.getExitCode() != 0) {
            getLogger().info(AbstractPerformanceLogger.ERROR);
            logPlainLines(perfResults);
        } else {
            logLinesWithHeader(perfResults, lineCount);
        }
    }

    private void logLinesWithHeader(ScriptResult perfResults, int lineCount) {
        for (String line : perfResults.getOutput()) {
            // The count is raised before the check, so the first output line is line 1.
            lineCount++;
            if (isHeaderLine(lineCount)) {
                // The header is written only when the file does not already hold it, so one file
                // gets at most one header across runs.
                if (!logFileHasHeader(perfResults)) {
                    getLogger().info(line);
                }
            } else if (isDataLine(lineCount)) {
                getLogger().info(line);
            }
        }
    }

    private void logPlainLines(ScriptResult perfResults) {
        for (String line : perfResults.getOutput()) {
            getLogger().info(line);
        }
    }

    /**
     * Subclasses may override this together with isHeaderLine. getHeaderLine uses the same rule to
     * pick the header.
     */
    protected boolean isDataLine(int lineNumber) {
        return lineNumber > 1;
    }

    protected boolean isHeaderLine(int lineNumber) {
        return lineNumber == 1;
    }

    /**
     * Retrieves the performance of the device. If an error occurs during the execution, it returns a {@link ScriptResult} with an error code and an error message.
     *
     * @return a {@link ScriptResult} object that represents the performance result of the device
     */
    public ScriptResult getPerformance() {
        try {
            ScriptResult result = getPerformanceInternal();
            // If this delete throws, the general catch below tries the delete again through
            // deleteTmpFile.
            if (tmpFile != null && tmpFile.exists()) {
                Files.delete(tmpFile.toPath());
            }
            if (result.getExitCode() != 0) {
                log.error("Error while executing powershell command. Exit code: {}. Stderr: {}", result.getExitCode(), result.getFullOutput());
            }
            return result;
        } catch (AxisErrorException aee) {
            deleteTmpFile();
            log.error("Exception while executing command", aee);
            log.error("Error while executing command " + aee.getAxisErrorResponse().getError().getMessage() + " " +
                    aee.getAxisErrorResponse().getError().getMessageParams().toString());
            return new ScriptResult(1, List.of("Error while executing powershell command " +
                    aee.getAxisErrorResponse().getError().getMessage() + " " +
                    aee.getAxisErrorResponse().getError().getMessageParams().toString()));
        } catch (Exception e) {
            deleteTmpFile();
            log.error("Error while executing powershell command", e);
            // Failures are returned as exit code 1 with a single message line, never thrown.
            // logPerformance then writes the ERROR marker before that line. If the marker lands on
            // the file's first line, later runs stop at isLogFileError.
            return new ScriptResult(1, List.of("Error while executing powershell command" + e.getMessage()));
        }
    }

    private void deleteTmpFile() {
        if (tmpFile != null && tmpFile.exists()) {
            try {
                Files.delete(tmpFile.toPath());
            } catch (IOException e) {
                log.error("Error while deleting", e);
            }
        }
    }

    protected abstract ScriptResult getPerformanceInternal() throws IOException;

    public boolean logFileHasHeader(ScriptResult perfResults) {
        File logFile = getLogFile();
        int lineCount = 0;
        if (isLogFileEmpty()) {
            return false;
        }
        try (Scanner scanner = new Scanner(logFile)) {
            // Reads at most 100 lines. If the header is not among them, a file with 100 or more
            // lines still counts as having one, so the header is not appended again to a long
            // file.
            while (scanner.hasNextLine() && lineCount < 100) {
                String line = scanner.nextLine();
                lineCount++;
                if (isHeaderLine(line, perfResults)) {
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            // A missing file is an error here, while isLogFileError only logs it and returns
            // false, because FileNotFoundException is an IOException.
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(LogExceptionCodes.LOG_FILE_NOT_FOUND, HttpStatus.BAD_REQUEST.value(), logFile.getAbsolutePath()));
        }
        return lineCount >= 100;
    }

    private boolean isHeaderLine(String line, ScriptResult perfResults) {
        if (perfResults.getOutput().isEmpty()) {
            return false;
        }
        String headerLine = getHeaderLine(perfResults);
        return line.equals(headerLine);
    }

    private String getHeaderLine(ScriptResult perfResults) {
        for (int i = 0; i < perfResults.getOutput().size(); i++) {
            String line = perfResults.getOutput().get(i);
            if (isHeaderLine(i + 1)) {
                return line;
            }
        }
        // Returns an empty string when no output line qualifies as the header.
        return "";
    }

    /**
     * Check if the log file is empty.
     *
     * @return true if the log file is empty, false otherwise
     */
    public boolean isLogFileEmpty() {
        File logFile = getLogFile();
        return logFile.length() == 0;
    }

    /**
     * Determines if the log file contains an error by checking if the first line contains the {@link #ERROR} marker.
     *
     * @return true if the log file contains an error, false otherwise
     */
    public boolean isLogFileError() {
        File logFile = getLogFile();
        try (Scanner scanner = new Scanner(logFile)) {
            if (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (line.contains(AbstractPerformanceLogger.ERROR)) {
                    return true;
                }
            }
        } catch (IOException e) {
            log.error("Error while reading log file", e);
        }
        return false;
    }

    public File getLogFile() {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        for (ch.qos.logback.classic.Logger logger : context.getLoggerList()) {
            Iterator<Appender<ILoggingEvent>> appenders = logger.iteratorForAppenders();
            while (appenders.hasNext()) {
                Appender<ILoggingEvent> appender = appenders.next();
                if (getAppenderName().equals(appender.getName())) {
                    // The first appender with this name, across all loggers, wins. It must be a
                    // RollingFileAppender or this cast fails. Returns null when no logger has an
                    // appender with that name.
                    return new File(((RollingFileAppender<ILoggingEvent>) appender).getFile());
                }
            }
        }
        return null;
    }

    /**
     * @return the name of the appender that is used to log the performance data
     */
    protected abstract String getAppenderName();

    protected Logger getLogger() {
        // Lines go through a logger named after the runtime subclass. The header and error checks
        // read the file found by appender name, so both must reach the same file.
        return LoggerFactory.getLogger(getClass());
    }
}
