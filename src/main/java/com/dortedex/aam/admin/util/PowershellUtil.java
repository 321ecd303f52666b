package com.dortedex.aam.admin.util;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Runs a Windows PowerShell script through {@link ExecUtil}.
 */
public class PowershellUtil {

    static final String POWERSHELL = "C:\\Windows\\System32\\WindowsPowerShell\\v1.0\\powershell.exe";

    private PowershellUtil() {
    }

    /**
     * Runs the script as PowerShell's command, as the performance loggers do; the error lines
     * follow the output when it fails.
     */
    public static ScriptResult runPowershellScript(String script) throws IOException {
        return ExecUtil.executeWithResult(Charset.defaultCharset(), false,
                POWERSHELL, script);
    }
}
