/*
 * Logs file-system drive usage on a schedule by running a PowerShell Get-PSDrive pipeline that
 * emits CSV. The Spring cron trigger calls the inherited logPerformance. The two overrides give
 * the base class the command result and the appender name FILE_DISK_SPACE. The bean is not created
 * under the test profile.
 */
package com.dortedex.aam.admin.logging;

import com.dortedex.aam.admin.util.ExecUtil;
import com.dortedex.aam.admin.util.ScriptResult;

import java.io.IOException;
import java.nio.charset.Charset;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Profile("!test")
@Component
@Slf4j
public class DiskSpaceLogger extends AbstractPerformanceLogger {
    /**
     * The outer escaped quotes wrap the whole pipeline so that powershell.exe receives it as one
     * quoted command argument.
     */
    private static final String DISK_SPACE_CMD = "\""
            + "Get-PSDrive -PSProvider FileSystem"                  // to get disk space info
            + " | ConvertTo-Csv -NoTypeInformation"                 // output as csv
            + "\"";

    @Scheduled(cron = "${logging.performance.cron.interval.diskSpace}")
    public void fireDiskPerformanceLogging() {
        // called periodically from Spring scheduler
        log.debug("Firing disk space log");
        logPerformance();
    }

    @Override
    public ScriptResult getPerformanceInternal() throws IOException {
        return ExecUtil.executeWithResult(Charset.defaultCharset(), false,
                "C:\\Windows\\System32\\WindowsPowerShell\\v1.0\\powershell.exe",
                DISK_SPACE_CMD);
    }

    @Override
    protected String getAppenderName() {
        return "FILE_DISK_SPACE";
    }
}
