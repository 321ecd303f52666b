/*
 * Logs CPU and memory figures for a fixed set of processes on a schedule. The main path runs a WMI
 * query through PowerShell, selects the counter columns and emits CSV. If PowerShell exits with a
 * non-zero code, the static fallback gathers comparable figures through the OSHI library instead.
 * The process filter exists twice, in the WMI where clause and in TARGET_NAMES plus a java prefix
 * test, so both must be edited together. Output goes to the appender FILE_PROCESS_PERF through the
 * inherited logPerformance.
 */
package com.dortedex.aam.admin.logging;

import com.dortedex.aam.admin.util.ExecUtil;
import com.dortedex.aam.admin.util.ScriptResult;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import oshi.SystemInfo;
import oshi.software.os.OSProcess;
import oshi.software.os.OperatingSystem;

@Profile("!test")
@Component
@Slf4j
public class ProcessPerformanceLogger extends AbstractPerformanceLogger {
    /**
     * The \\\" sequences put backslash-escaped quotes around the WQL query inside the outer quoted
     * command. The order of the selected properties fixes the CSV column order.
     */
    private static final String CPU_MEM_STAT_CMD = "\""
            + "Get-WmiObject -Query \\\"Select * from Win32_PerfFormattedData_PerfProc_Process"
            + " where Name ='_Total' or Name = 'Idle'"
            + " or Name = 'AXIS IAM On-prem' or Name = 'AXIS IAM On-prem.launcher' or Name = 'AXIS IAM On-prem.main'"
            + " or Name = 'AXISUpdateServiceAgent'"
            + " or Name = 'AamPro' or Name = 'AamProDbGuard'"
            + " or Name = 'AamTrayIcon'"
            + " or Name like 'java%'\\\""

            + " | Select-Object -Property"
            + " IDProcess,Name,PercentProcessorTime,PageFileBytes"
            + ",PoolNonpagedBytes,PoolPagedBytes,PrivateBytes,VirtualBytes,WorkingSet,CommandLine"

            + " | ConvertTo-Csv -NoTypeInformation"                 // output as csv

            + "\"";
    private static final Set<String> TARGET_NAMES = new HashSet<>(List.of(
            "_Total",
            "Idle",
            "AXIS IAM On-prem", "AXIS IAM On-prem.launcher", "AXIS IAM On-prem.main",
            "AXISUpdateServiceAgent",
            "AamPro", "AamProDbGuard",
            "AamTrayIcon"
    ));

    @Scheduled(cron = "${logging.performance.cron.interval.processPerf}")
    public void firePerformanceLogging() {
        // called periodically from Spring scheduler
        log.debug("Firing process performance log");
        logPerformance();
    }

    @Override
    protected String getAppenderName() {
        return "FILE_PROCESS_PERF";
    }

    /**
     * Only line numbers greater than 1 count as data, which skips the leading CSV header line when
     * lines are numbered from 1.
     */
    @Override
    protected boolean isDataLine(int lineNumber) {
        return lineNumber > 1;
    }

    @Override
    public ScriptResult getPerformanceInternal() throws IOException {
        ScriptResult result = ExecUtil.executeWithResult(Charset.defaultCharset(), false,
                "C:\\Windows\\System32\\WindowsPowerShell\\v1.0\\powershell.exe",
                CPU_MEM_STAT_CMD);

        // Any non-zero exit code discards the PowerShell result and switches to the OSHI fallback,
        // whose rows are semicolon-separated rather than CSV.
        if (result.getExitCode() != 0) {
            return fallbackGetPerformance();
        }

        return result;
    }

    public static ScriptResult fallbackGetPerformance() {
        // proc.pid, proc.name, proc.cpu%, proc.workingset, proc.virtual, proc.private, proc.commandline
        ScriptResult result = new ScriptResult();
        result.setOutput(new ArrayList<>());
        SystemInfo si = new SystemInfo();

        OperatingSystem os = si.getOperatingSystem();
        List<OSProcess> processes = os.getProcesses();

        result.getOutput().add("PID; Name; CPU; WorkingSet; Virtual; Private; Cmd");
        for (OSProcess p : processes) {
            String name = p.getName();
            // Mirrors the WMI filter: a process matches on an exact name from TARGET_NAMES, or on
            // any name starting with java regardless of case, such as Java or javaw.
            boolean matches = TARGET_NAMES.contains(name) || name.toLowerCase().startsWith("java");
            if (!matches) {
                continue;
            }

            int pid = p.getProcessID();
            // OSHI reports cumulative load as a fraction, so 0.125 becomes 12.5 and is printed as
            // 12.50%.
            double cpu = 100d * p.getProcessCpuLoadCumulative();
            long workingSet = p.getResidentSetSize();
            long virtualBytes = p.getVirtualSize();
            long privateBytes = p.getResidentSetSize();
            String commandLine = p.getCommandLine();

            result.getOutput().add(String.format("%d; %s; %.2f%%; %d; %d; %d; %s%n",
                    pid, name, cpu, workingSet, virtualBytes, privateBytes, commandLine)
            );
        }

        return result;
    }
}
