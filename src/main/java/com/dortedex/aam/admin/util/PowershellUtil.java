/*
 * Builds the PowerShell command line and hands it to ExecUtil with the error stream kept separate.
 */
package com.dortedex.aam.admin.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Runs a Windows PowerShell script through {@link ExecUtil}. The same command first switches the
 * console's code page to UTF-8 with {@code chcp 65001}; its notice ("Active code page: 65001") is
 * the first output line, and the script's own output starts on the second line, where the
 * LicenseUtil getters read it.
 */
public class PowershellUtil {

    /**
     * An absolute path, so starting the program depends on no PATH lookup.
     */
    static final String POWERSHELL = "C:\\Windows\\System32\\WindowsPowerShell\\v1.0\\powershell.exe";

    private static final String UTF8_CODE_PAGE = "chcp 65001; ";

    private PowershellUtil() {
    }

    /**
     * Runs the script as PowerShell's command, after the code page switch, and reads the output as
     * UTF-8; the error lines follow the output when it fails.
     */
    public static ScriptResult runPowershellScript(String script) throws IOException {
        // The code page switch and the script travel as one argument after the executable path;
        // the output is decoded as UTF-8, matching the switched code page.
        return ExecUtil.executeWithResult(StandardCharsets.UTF_8, false,
                POWERSHELL, UTF8_CODE_PAGE + script);
    }
}
