/*
 * Logs per-adapter network statistics on a schedule by running Get-NetAdapterStatistics in
 * PowerShell and converting the result to CSV. The cron trigger calls the inherited
 * logPerformance, and the overrides give the base class the command result and the appender name
 * FILE_NETWORK_PERF. The bean is only created outside the test profile.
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
public class NetworkPerformanceLogger extends AbstractPerformanceLogger {
    private static final String NETWORK_STAT_CMD = "\""
            + "Get-NetAdapterStatistics "                           // to get network stats
            + " | ConvertTo-Csv -NoTypeInformation"                 // output as csv
            + "\"";

    /**
     * The cron expression comes from the property logging.performance.cron.interval.networkPerf,
     * so the interval changes through configuration rather than code.
     */
    @Scheduled(cron = "${logging.performance.cron.interval.networkPerf}")
    public void fireNetworkPerformanceLogging() {
        // called periodically from Spring scheduler
        log.debug("Firing network performance log");
        logPerformance();
    }

    @Override
    public ScriptResult getPerformanceInternal() throws IOException {
        return ExecUtil.executeWithResult(Charset.defaultCharset(), false,
                "C:\\Windows\\System32\\WindowsPowerShell\\v1.0\\powershell.exe",
                NETWORK_STAT_CMD);
    }

    @Override
    protected String getAppenderName() {
        return "FILE_NETWORK_PERF";
    }
}
