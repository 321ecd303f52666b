/*
 * Turns a stored licence-state record into the status object the admin settings report, and reads
 * machine identifiers (computer name, BIOS serial, machine GUID, OEM strings) through PowerShell
 * or wmic. transformToJson is the entry point. It nulls placeholder dates and applies the zone
 * offset on a new record, then checks in a fixed order: expired grace periods, active grace
 * periods, an active licence or the legacy flag, an active trial, and finally the latest expiry.
 * The first rule that matches sets the status, the reason and the expiry/warning pair returned.
 * Each identifier reader runs one external command and returns a trimmed line (a JSON array for
 * the PowerShell OEM reader), or null after logging a failure.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.db.model.sub.LicAxisLicenceStates;
import com.dortedex.aam.admin.settings.license.LicenseStatusJson;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.netspeaker.common.gen.enums.LicEAxisLicenceState;
import cz.nn.netspeaker.common.gen.enums.LicEAxisStatus;
import cz.nn.netspeaker.common.gen.enums.LicEAxisStatusReason;

import java.io.IOException;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import static cz.nn.netspeaker.common.gen.enums.LicEAxisLicenceState.ACTIVE;
import static cz.nn.netspeaker.common.gen.enums.LicEAxisStatus.GRACE_AXIS;
import static cz.nn.netspeaker.common.gen.enums.LicEAxisStatus.GRACE_LOCAL;
import static cz.nn.netspeaker.common.gen.enums.LicEAxisStatus.LICENSED;
import static cz.nn.netspeaker.common.gen.enums.LicEAxisStatus.NON_LICENSED;
import static cz.nn.netspeaker.common.gen.enums.LicEAxisStatus.TRIAL;

@Slf4j
public class LicenseUtil {

    /**
     * Logged by createErrorStatusAndLog when no rule in transformToJson matches the record.
     */
    private static final String UNEXPECTED_LICENSE_STATE = "unexpected license state";
    /**
     * Public prefix for the IOException log messages of the identifier readers, followed by the
     * name of what was being read.
     */
    public static final String ERROR_GETTING = "error getting ";
    /**
     * Cut-off for placeholder dates: nullDateOffset turns any date before this into null, so such
     * a value counts as "no date" in every later check; for example an ACTIVE entry whose date
     * falls before it is then treated by isActiveState as never ending.
     */
    public static final LocalDateTime nullDate = LocalDateTime.of(1650, 1, 1, 0, 0, 0);

    /**
     * The order of the checks below is the priority: an expired grace period outranks an active
     * one, any grace period outranks an active licence, and the licence outranks a trial. Each
     * branch returns the dates of the entry that decided it, so the expiry and warning always
     * belong to the reported reason.
     */
    public static LicenseStatusJson transformToJson(Optional<LicAxisLicenceStates> licAxisLicenceStatesOpt) {
        // An absent record is reported like an expired licence with no dates, not as an exception.
        if (licAxisLicenceStatesOpt.isEmpty()) {
            log.error("not found license state");
            return new LicenseStatusJson(NON_LICENSED, LicEAxisStatusReason.LICENSE_EXPIRED, null, null);
        }

        LicAxisLicenceStates licAxisLicenceStates = licAxisLicenceStatesOpt.get();
        // Logged once before and once after adjustment so both the raw and the shifted dates can
        // be compared in the log.
        logState(licAxisLicenceStates);
        // Every later check must use this adjusted record, because comparisons with
        // LocalDateTime.now() and between entries expect placeholder dates already nulled and the
        // zone offset applied; setters are called only on the object built inside
        // nullOffsetAllDates.
        licAxisLicenceStates = nullOffsetAllDates(licAxisLicenceStates);
        logState(licAxisLicenceStates);

        // A grace entry counts as expired when its state is EXPIRED or its date has passed; among
        // several, the winner is decided by isEarliestGraceExpired against the entries marked
        // EXPIRED.
        GraceType expiredGraceType = getExpiredGraceType(licAxisLicenceStates);
        // On NONE the code skips the switch and goes on to the active-grace checks.
        if (!expiredGraceType.equals(GraceType.NONE)) {
            switch (expiredGraceType) {
                case RESYNC -> {
                    return new LicenseStatusJson(NON_LICENSED, LicEAxisStatusReason.RESYNC_PASSED, licAxisLicenceStates.getResyncgraceExpiry(), licAxisLicenceStates.getResyncgraceWarning());
                }
                case MODIFY -> {
                    return new LicenseStatusJson(NON_LICENSED, LicEAxisStatusReason.EXPANDED_NETWORK, licAxisLicenceStates.getModifygraceExpiry(), licAxisLicenceStates.getModifygraceWarning());
                }
                case EXPIRY -> {
                    return new LicenseStatusJson(NON_LICENSED, LicEAxisStatusReason.LICENSE_EXPIRED, licAxisLicenceStates.getExpirygraceExpiry(), licAxisLicenceStates.getExpirygraceWarning());
                }
            }
        }
        // getGraceType never returns null; when it returns NONE no case in the switch below
        // matches, so control falls through to the licence checks.
        GraceType graceType = getGraceType(licAxisLicenceStates);
        if (graceType != null) {
            // Only the EXPIRY case uses this: lmexpirygrace equal to true gives GRACE_AXIS, while
            // null or false keeps GRACE_LOCAL.
            LicEAxisStatus graceInternal = GRACE_LOCAL;
            if (licAxisLicenceStates.getLmexpirygrace() != null && licAxisLicenceStates.getLmexpirygrace()) {
                graceInternal = GRACE_AXIS;
            }
            switch (graceType) {
                // Resync and modify grace always report GRACE_LOCAL, whatever lmexpirygrace holds.
                case RESYNC -> {
                    return new LicenseStatusJson(GRACE_LOCAL, LicEAxisStatusReason.RESYNC, licAxisLicenceStates.getResyncgraceExpiry(), licAxisLicenceStates.getResyncgraceWarning());
                }
                case MODIFY -> {
                    return new LicenseStatusJson(GRACE_LOCAL, LicEAxisStatusReason.EXPANDED_NETWORK, licAxisLicenceStates.getModifygraceExpiry(), licAxisLicenceStates.getModifygraceWarning());
                }
                case EXPIRY -> {
                    return new LicenseStatusJson(graceInternal, LicEAxisStatusReason.EXPIRED, licAxisLicenceStates.getExpirygraceExpiry(), licAxisLicenceStates.getExpirygraceWarning());
                }
            }
        }
        // The legacy flag alone gives LICENSED even when the licence entry is not ACTIVE or its
        // date has passed; the dates returned are then whatever the licence entry holds, possibly
        // null.
        if (isActiveState(licAxisLicenceStates.getLicStateEnum(), licAxisLicenceStates.getLicExpiry())
                || licAxisLicenceStates.getLegacy() != null && licAxisLicenceStates.getLegacy()
        ) {
            return new LicenseStatusJson(LICENSED, null, licAxisLicenceStates.getLicExpiry(), licAxisLicenceStates.getLicWarning());
        }
        // Reached only when no grace period decided the status and neither the licence rule nor
        // the legacy flag applied.
        if (isActiveState(licAxisLicenceStates.getTrialStateEnum(), licAxisLicenceStates.getTrialExpiry())) {
            // With the oem flag true an active trial is reported as LICENSED, still carrying the
            // trial's expiry and warning dates.
            if (licAxisLicenceStates.getOem() != null && licAxisLicenceStates.getOem()) {
                return new LicenseStatusJson(LICENSED, null, licAxisLicenceStates.getTrialExpiry(), licAxisLicenceStates.getTrialWarning());
            }
            return new LicenseStatusJson(TRIAL, null, licAxisLicenceStates.getTrialExpiry(), licAxisLicenceStates.getTrialWarning());
        }
        // Nothing is active here, so the EXPIRED entry with the latest date chooses the reason;
        // NONE reaches default and yields the error status.
        LicStateType expiredType = getLatestExpiredType(licAxisLicenceStates);
        switch (expiredType) {
            case RESYNC_GRACE -> {
                return new LicenseStatusJson(NON_LICENSED, LicEAxisStatusReason.RESYNC_PASSED, licAxisLicenceStates.getResyncgraceExpiry(), licAxisLicenceStates.getResyncgraceWarning());
            }
            case MODIFY_GRACE -> {
                return new LicenseStatusJson(NON_LICENSED, LicEAxisStatusReason.EXPANDED_NETWORK, licAxisLicenceStates.getModifygraceExpiry(), licAxisLicenceStates.getModifygraceWarning());
            }
            case EXPIRY_GRACE -> {
                return new LicenseStatusJson(NON_LICENSED, LicEAxisStatusReason.LICENSE_EXPIRED, licAxisLicenceStates.getExpirygraceExpiry(), licAxisLicenceStates.getExpirygraceWarning());
            }
            case TRIAL -> {
                return new LicenseStatusJson(NON_LICENSED, LicEAxisStatusReason.TRIAL_EXPIRED, licAxisLicenceStates.getTrialExpiry(), licAxisLicenceStates.getTrialWarning());
            }
            case LICENSED -> {
                return new LicenseStatusJson(NON_LICENSED, LicEAxisStatusReason.LICENSE_EXPIRED, licAxisLicenceStates.getLicExpiry(), licAxisLicenceStates.getLicWarning());
            }
            default -> {
                return createErrorStatusAndLog();
            }
        }
    }

    /**
     * Logs the state enum and expiry date of all five entries; warning dates are not included.
     */
    private static void logState(LicAxisLicenceStates state) {
        log.info("License State - LicState: {}, LicExpiry: {}, TrialState: {}, TrialExpiry: {}, "
                        + "ResyncGraceState: {}, ResyncGraceExpiry: {}, ModifyGraceState: {}, ModifyGraceExpiry: {}, "
                        + "ExpiryGraceState: {}, ExpiryGraceExpiry: {}",
                state.getLicStateEnum(), state.getLicExpiry(),
                state.getTrialStateEnum(), state.getTrialExpiry(),
                state.getResyncGraceStateEnum(), state.getResyncgraceExpiry(),
                state.getModifyGraceStateEnum(), state.getModifygraceExpiry(),
                state.getExpiryGraceStateEnum(), state.getExpirygraceExpiry()
        );
    }

    /**
     * Each of the five expiry and five warning dates goes through nullDateOffset; all other fields
     * come from the copy constructor unchanged.
     */
    private static LicAxisLicenceStates nullOffsetAllDates(LicAxisLicenceStates licAxisLicenceStates) {
        LicAxisLicenceStates result = new LicAxisLicenceStates(licAxisLicenceStates);
        result.setLicExpiry(nullDateOffset(licAxisLicenceStates.getLicExpiry()));
        result.setTrialExpiry(nullDateOffset(licAxisLicenceStates.getTrialExpiry()));
        result.setResyncgraceExpiry(nullDateOffset(licAxisLicenceStates.getResyncgraceExpiry()));
        result.setModifygraceExpiry(nullDateOffset(licAxisLicenceStates.getModifygraceExpiry()));
        result.setExpirygraceExpiry(nullDateOffset(licAxisLicenceStates.getExpirygraceExpiry()));
        result.setLicWarning(nullDateOffset(licAxisLicenceStates.getLicWarning()));
        result.setTrialWarning(nullDateOffset(licAxisLicenceStates.getTrialWarning()));
        result.setResyncgraceWarning(nullDateOffset(licAxisLicenceStates.getResyncgraceWarning()));
        result.setModifygraceWarning(nullDateOffset(licAxisLicenceStates.getModifygraceWarning()));
        result.setExpirygraceWarning(nullDateOffset(licAxisLicenceStates.getExpirygraceWarning()));
        return result;
    }

    private static LocalDateTime nullDateOffset(LocalDateTime localDateTime) {
        // Dates before nullDate become null and skip the offset; null input passes to
        // addTimezoneOffset and comes back null.
        if (localDateTime != null && localDateTime.isBefore(nullDate)) return null;
        return addTimezoneOffset(localDateTime);
    }

    private static LocalDateTime addTimezoneOffset(LocalDateTime localDateTime) {
        if (localDateTime != null) {
            // Shifts by the system zone's offset at that date, in whole hours only: total seconds
            // are divided by 3600 as integers, so +5:30 (19800 s) moves the date 5 hours and -3:30
            // (-12600 s) moves it -3 hours.
            return localDateTime.plusHours((long) ZoneId.systemDefault().getRules().getOffset(localDateTime).getTotalSeconds() / 3600);
        }
        return null;
    }

    /**
     * Names the three grace periods; NONE means none of them matched. Both methods returning it
     * check resync, then modify, then expiry.
     */
    private enum GraceType {
        RESYNC,
        MODIFY,
        EXPIRY,
        NONE
    }

    /**
     * Returns the first of resync, modify and expiry that has expired and passes
     * isEarliestGraceExpired. Example: resync EXPIRED with a later date and modify EXPIRED with an
     * earlier date, so resync fails the earliest test, modify passes, and MODIFY is returned.
     */
    private static GraceType getExpiredGraceType(LicAxisLicenceStates licAxisLicenceStates) {
        if ((licAxisLicenceStates.getResyncGraceStateEnum() == LicEAxisLicenceState.EXPIRED || (licAxisLicenceStates.getResyncgraceExpiry() != null &&
                licAxisLicenceStates.getResyncgraceExpiry().isBefore(LocalDateTime.now())))
                && isEarliestGraceExpired(licAxisLicenceStates.getResyncgraceExpiry(), licAxisLicenceStates)) {
            return GraceType.RESYNC;
        } else if ((licAxisLicenceStates.getModifyGraceStateEnum() == LicEAxisLicenceState.EXPIRED || (licAxisLicenceStates.getModifygraceExpiry() != null &&
                licAxisLicenceStates.getModifygraceExpiry().isBefore(LocalDateTime.now())))
                && isEarliestGraceExpired(licAxisLicenceStates.getModifygraceExpiry(), licAxisLicenceStates)) {
            return GraceType.MODIFY;
        } else if ((licAxisLicenceStates.getExpiryGraceStateEnum() == LicEAxisLicenceState.EXPIRED || (licAxisLicenceStates.getExpirygraceExpiry() != null &&
                licAxisLicenceStates.getExpirygraceExpiry().isBefore(LocalDateTime.now())))
                && isEarliestGraceExpired(licAxisLicenceStates.getExpirygraceExpiry(), licAxisLicenceStates)) {
            return GraceType.EXPIRY;
        } else {
            return GraceType.NONE;
        }
    }

    /**
     * True when no other grace entry in the EXPIRED state has a date strictly before graceExpiry.
     * Entries whose date has merely passed, without the EXPIRED state, are not compared. Equal
     * dates do not exclude, so on a tie the first candidate tried by getExpiredGraceType wins.
     */
    private static boolean isEarliestGraceExpired(LocalDateTime graceExpiry, LicAxisLicenceStates licAxisLicenceStates) {
        if (licAxisLicenceStates.getModifyGraceStateEnum() == LicEAxisLicenceState.EXPIRED && licAxisLicenceStates.getModifygraceExpiry() != null &&
                licAxisLicenceStates.getModifygraceExpiry().isBefore(graceExpiry)) {
            return false;
        }
        if (licAxisLicenceStates.getExpiryGraceStateEnum() == LicEAxisLicenceState.EXPIRED && licAxisLicenceStates.getExpirygraceExpiry() != null &&
                licAxisLicenceStates.getExpirygraceExpiry().isBefore(graceExpiry)) {
            return false;
        }
        // For a resync candidate this compares its date with itself, which is never strictly
        // before, so it passes this last test.
        return licAxisLicenceStates.getResyncGraceStateEnum() != LicEAxisLicenceState.EXPIRED || licAxisLicenceStates.getResyncgraceExpiry() == null ||
                !licAxisLicenceStates.getResyncgraceExpiry().isBefore(graceExpiry);
    }

    /**
     * Returns LICENSED with the licence dates when the licence entry is active, otherwise
     * GRACE_LOCAL with reason EXPIRED and the expiry-grace dates.
     */
    private static LicenseStatusJson processExpiryGrace(LicAxisLicenceStates licAxisLicenceStates) {
        if (isActiveState(licAxisLicenceStates.getLicStateEnum(), licAxisLicenceStates.getLicExpiry())) {
            return new LicenseStatusJson(LICENSED, null, licAxisLicenceStates.getLicExpiry(), licAxisLicenceStates.getLicWarning());
        } else {
            return new LicenseStatusJson(GRACE_LOCAL, LicEAxisStatusReason.EXPIRED, licAxisLicenceStates.getExpirygraceExpiry(),
                    licAxisLicenceStates.getExpirygraceWarning());
        }
    }

    /**
     * Fallback for a record matching no rule: it logs the event and returns the same status as a
     * missing record.
     */
    private static LicenseStatusJson createErrorStatusAndLog() {
        log.error(UNEXPECTED_LICENSE_STATE);
        return new LicenseStatusJson(NON_LICENSED, LicEAxisStatusReason.LICENSE_EXPIRED, null, null);
    }

    /**
     * Kinds of entry getLatestExpiredType can name. NONE results only when no entry is in the
     * EXPIRED state, because otherwise either a dateless EXPIRED entry or the one with the latest
     * date passes isLatestExpired.
     */
    private enum LicStateType {
        RESYNC_GRACE,
        MODIFY_GRACE,
        EXPIRY_GRACE,
        TRIAL,
        LICENSED,
        NONE
    }

    /**
     * Tries licence, trial, resync, modify and expiry in that order and returns the first EXPIRED
     * entry whose date is the latest among EXPIRED entries; on equal dates the earlier one in this
     * order wins. Example: licence EXPIRED with an earlier date and trial EXPIRED with a later
     * date, so licence fails, trial passes, and TRIAL leads to reason TRIAL_EXPIRED.
     */
    private static LicStateType getLatestExpiredType(LicAxisLicenceStates licAxisLicenceStates) {
        if (licAxisLicenceStates.getLicStateEnum() == LicEAxisLicenceState.EXPIRED && isLatestExpired(licAxisLicenceStates.getLicExpiry(), licAxisLicenceStates))
            return LicStateType.LICENSED;
        else if (licAxisLicenceStates.getTrialStateEnum() == LicEAxisLicenceState.EXPIRED && isLatestExpired(licAxisLicenceStates.getTrialExpiry(), licAxisLicenceStates))
            return LicStateType.TRIAL;
        else if (licAxisLicenceStates.getResyncGraceStateEnum() == LicEAxisLicenceState.EXPIRED && isLatestExpired(licAxisLicenceStates.getResyncgraceExpiry(), licAxisLicenceStates))
            return LicStateType.RESYNC_GRACE;
        else if (licAxisLicenceStates.getModifyGraceStateEnum() == LicEAxisLicenceState.EXPIRED && isLatestExpired(licAxisLicenceStates.getModifygraceExpiry(), licAxisLicenceStates))
            return LicStateType.MODIFY_GRACE;
        else if (licAxisLicenceStates.getExpiryGraceStateEnum() == LicEAxisLicenceState.EXPIRED && isLatestExpired(licAxisLicenceStates.getExpirygraceExpiry(), licAxisLicenceStates))
            return LicStateType.EXPIRY_GRACE;
        else return LicStateType.NONE;
    }

    /**
     * True when expiry is null, or when every entry in the EXPIRED state has a non-null date that
     * is not after expiry. An EXPIRED entry without a date therefore makes every dated candidate
     * fail, while that entry itself passes through the null check.
     */
    private static boolean isLatestExpired(LocalDateTime expiry, LicAxisLicenceStates licAxisLicenceStates) {
        return expiry == null || (licAxisLicenceStates.getLicStateEnum() != LicEAxisLicenceState.EXPIRED ||
                licAxisLicenceStates.getLicExpiry() != null && (expiry.isAfter(licAxisLicenceStates.getLicExpiry())
                        || expiry.equals(licAxisLicenceStates.getLicExpiry())))
                && (licAxisLicenceStates.getTrialStateEnum() != LicEAxisLicenceState.EXPIRED ||
                licAxisLicenceStates.getTrialExpiry() != null && (expiry.isAfter(licAxisLicenceStates.getTrialExpiry())
                        || expiry.equals(licAxisLicenceStates.getTrialExpiry())))
                && (licAxisLicenceStates.getResyncGraceStateEnum() != LicEAxisLicenceState.EXPIRED ||
                licAxisLicenceStates.getResyncgraceExpiry() != null && (expiry.isAfter(licAxisLicenceStates.getResyncgraceExpiry())
                        || expiry.equals(licAxisLicenceStates.getResyncgraceExpiry())))
                && (licAxisLicenceStates.getModifyGraceStateEnum() != LicEAxisLicenceState.EXPIRED ||
                licAxisLicenceStates.getModifygraceExpiry() != null && (expiry.isAfter(licAxisLicenceStates.getModifygraceExpiry())
                        || expiry.equals(licAxisLicenceStates.getModifygraceExpiry())))
                && (licAxisLicenceStates.getExpiryGraceStateEnum() != LicEAxisLicenceState.EXPIRED ||
                licAxisLicenceStates.getExpirygraceExpiry() != null && (expiry.isAfter(licAxisLicenceStates.getExpirygraceExpiry())
                        || expiry.equals(licAxisLicenceStates.getExpirygraceExpiry())));
    }

    /**
     * A state other than ACTIVE never counts, whatever its date; a date equal to now is not after
     * now, so it counts as ended.
     */
    private static boolean isActiveState(LicEAxisLicenceState licStateEnum, LocalDateTime licExpiry) {
        //nexpiry nic/null --> ano
        //expiry 01.01.1970 --> spatne
        return licStateEnum == ACTIVE && (licExpiry == null || licExpiry.isAfter(LocalDateTime.now()));
    }

    /**
     * Picks the active grace period that ends earliest. Ties go to resync, then modify, then
     * expiry, because each check below drops a candidate only when another active grace ends
     * strictly earlier. Example: resync and modify both active with the same date gives RESYNC.
     */
    private static GraceType getGraceType(LicAxisLicenceStates licAxisLicenceStates) {
        if (isResyncFirstActiveGrace(licAxisLicenceStates)) {
            return GraceType.RESYNC;
        }
        if (isModifyFirstActiveGrace(licAxisLicenceStates)) {
            return GraceType.MODIFY;
        }
        if (isExpiryFirstActiveGrace(licAxisLicenceStates)) {
            return GraceType.EXPIRY;
        }
        return GraceType.NONE;
    }

    /**
     * Expiry grace is first only if it is active and neither an active modify nor an active resync
     * grace ends strictly before it.
     */
    private static boolean isExpiryFirstActiveGrace(LicAxisLicenceStates licAxisLicenceStates) {
        if (!isExpiryActive(licAxisLicenceStates)) return false;
        if (isModifyActive(licAxisLicenceStates) && licAxisLicenceStates.getModifygraceExpiry()
                .isBefore(licAxisLicenceStates.getExpirygraceExpiry())
        ) return false;
        return !isResyncActive(licAxisLicenceStates) || !licAxisLicenceStates.getResyncgraceExpiry()
                .isBefore(licAxisLicenceStates.getExpirygraceExpiry());
    }

    /**
     * Modify grace loses only to an active resync ending strictly earlier; on a tie with expiry
     * grace it wins.
     */
    private static boolean isModifyFirstActiveGrace(LicAxisLicenceStates licAxisLicenceStates) {
        if (!isModifyActive(licAxisLicenceStates)) return false;
        if (isResyncActive(licAxisLicenceStates) && licAxisLicenceStates.getResyncgraceExpiry()
                .isBefore(licAxisLicenceStates.getModifygraceExpiry())
        ) return false;
        return !isExpiryActive(licAxisLicenceStates) || !licAxisLicenceStates.getExpirygraceExpiry()
                .isBefore(licAxisLicenceStates.getModifygraceExpiry());
    }

    /**
     * Resync grace loses only to an active modify or expiry grace ending strictly earlier, so it
     * wins every tie.
     */
    private static boolean isResyncFirstActiveGrace(LicAxisLicenceStates licAxisLicenceStates) {
        if (!isResyncActive(licAxisLicenceStates)) return false;
        if (isModifyActive(licAxisLicenceStates) && licAxisLicenceStates.getModifygraceExpiry()
                .isBefore(licAxisLicenceStates.getResyncgraceExpiry())
        ) return false;
        return !isExpiryActive(licAxisLicenceStates) || !licAxisLicenceStates.getExpirygraceExpiry()
                .isBefore(licAxisLicenceStates.getResyncgraceExpiry());
    }

    /**
     * This and the next two helpers apply isActiveState to one grace entry's state and date.
     */
    private static boolean isExpiryActive(LicAxisLicenceStates licAxisLicenceStates) {
        return isActiveState(licAxisLicenceStates.getExpiryGraceStateEnum(), licAxisLicenceStates.getExpirygraceExpiry());
    }

    private static boolean isModifyActive(LicAxisLicenceStates licAxisLicenceStates) {
        return isActiveState(licAxisLicenceStates.getModifyGraceStateEnum(), licAxisLicenceStates.getModifygraceExpiry());
    }

    private static boolean isResyncActive(LicAxisLicenceStates licAxisLicenceStates) {
        return isActiveState(licAxisLicenceStates.getResyncGraceStateEnum(), licAxisLicenceStates.getResyncgraceExpiry());
    }

    /**
     * Reads the computer name through a CIM query run in PowerShell.
     */
    public static String getComputerNamePowershell() {
        try {
            ScriptResult nameCommandResult = PowershellUtil.runPowershellScript("(Get-CimInstance -ClassName Win32_ComputerSystem).Name");
            // Success needs exit code 0 and at least two output lines; the value is taken from the
            // second line, index 1, and the first line is ignored.
            if (nameCommandResult.getExitCode() == 0 && nameCommandResult.getOutput() != null && nameCommandResult.getOutput().size() >= 2) {
                return nameCommandResult.getOutput().get(1).trim();
            } else {
                // On a nonzero exit code or short output, the whole output is logged joined with
                // CRLF and null is returned.
                log.error("error getting computer name powershell, unexpected output " + nameCommandResult.getOutput().stream().collect(Collectors.joining("\r\n")));
            }
        } catch (IOException e) {
            // An IOException from running the script is logged with its stack trace, and null is
            // returned below.
            log.error(ERROR_GETTING + "computer name powershell " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Same value read through wmic; getWmic explains how the value line is found.
     */
    public static String getComputerNameWmic() {
        return getWmic("Name", "wmic", "computersystem", "get", "name");
    }

    /**
     * Same as getComputerNamePowershell but queries through Get-WmiObject instead of
     * Get-CimInstance; the output rules are identical.
     */
    public static String getComputerNamePowershellLegacy() {
        try {
            ScriptResult nameCommandResult = PowershellUtil.runPowershellScript("(Get-WmiObject -Class Win32_ComputerSystem).Name");
            if (nameCommandResult.getExitCode() == 0 && nameCommandResult.getOutput() != null && nameCommandResult.getOutput().size() >= 2) {
                return nameCommandResult.getOutput().get(1).trim();
            } else {
                log.error("error getting computer name powershell legacy, unexpected output " + nameCommandResult.getOutput().stream().collect(Collectors.joining("\r\n")));
            }
        } catch (IOException e) {
            log.error(ERROR_GETTING + "computer name powershell legacy " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Reads the BIOS serial number with the same output rules as getComputerNamePowershell.
     */
    public static String getBiosSerialPowershell() {
        try {
            ScriptResult nameCommandResult = PowershellUtil.runPowershellScript("(Get-CimInstance -ClassName Win32_BIOS).SerialNumber");
            if (nameCommandResult.getExitCode() == 0 && nameCommandResult.getOutput() != null && nameCommandResult.getOutput().size() >= 2) {
                return nameCommandResult.getOutput().get(1).trim();
            } else {
                log.error("error getting bios serial powershell, unexpected output " + nameCommandResult.getOutput().stream().collect(Collectors.joining("\r\n")));
            }
        } catch (IOException e) {
            log.error(ERROR_GETTING + "bios serial powershell " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * BIOS serial read through wmic, expecting the header SerialNumber.
     */
    public static String getBiosSerialWmic() {
        return getWmic("SerialNumber", "wmic", "bios", "get", "serialnumber");
    }

    /**
     * Reads the MachineGuid registry value under the HKLM Cryptography key; the output rules match
     * the other PowerShell readers.
     */
    public static String getGUIDPowershell() {
        try {
            ScriptResult nameCommandResult = PowershellUtil.runPowershellScript("(Get-ItemProperty 'HKLM:\\SOFTWARE\\Microsoft\\Cryptography').MachineGuid");
            if (nameCommandResult.getExitCode() == 0 && nameCommandResult.getOutput() != null && nameCommandResult.getOutput().size() >= 2) {
                return nameCommandResult.getOutput().get(1).trim();
            } else {
                log.error("error getting machine GUID from registry by powershell, unexpected output " + nameCommandResult.getOutput().stream().collect(Collectors.joining("\r\n")));
            }
        } catch (IOException e) {
            log.error(ERROR_GETTING + "machine GUID from registry by powershell " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Unlike the other PowerShell readers, this returns the whole output list as a JSON array
     * string, first line included, instead of a single trimmed line.
     */
    public static String getOemStringPowershell() {
        try {
            ScriptResult nameCommandResult = PowershellUtil.runPowershellScript("(Get-CimInstance -ClassName Win32_ComputerSystem).OEMStringArray");
            if (nameCommandResult.getExitCode() == 0 && nameCommandResult.getOutput() != null && nameCommandResult.getOutput().size() >= 2) {
                // writeValueAsString can throw JsonProcessingException, which is an IOException,
                // so a serialization failure also ends in the catch below and returns null.
                ObjectMapper mapper = new ObjectMapper();
                return mapper.writeValueAsString(nameCommandResult.getOutput());
            } else {
                log.error("error getting oem string powershell, unexpected output " + nameCommandResult.getOutput().stream().collect(Collectors.joining("\r\n")));
            }
        } catch (IOException e) {
            log.error(ERROR_GETTING + "oem string powershell " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * OEM strings read through wmic; only the first non-header, non-blank line is returned,
     * trimmed.
     */
    public static String getOemStringWmic() {
        return getWmic("OEMStringArray", "wmic", "computersystem", "get", "OEMStringArray");
    }

    /**
     * Runs the given command and returns the first line after the header, trimmed. The header
     * parameter must match the column title the command prints on its first line, or the call
     * fails and returns null.
     */
    private static String getWmic(String header, String... args) {
        try {
            // Output is decoded with the platform default charset.
            ScriptResult nameCommandResult = ExecUtil.executeWithResult(Charset.defaultCharset(), true, args);
            // Requires exit code 0, a first line equal to header after trimming, and at least two
            // lines in total.
            if (nameCommandResult.getExitCode() == 0 && nameCommandResult.getOutput() != null
                    && nameCommandResult.getOutput().get(0).trim().equals(header) && nameCommandResult.getOutput().size() >= 2) {
                // Example: lines "SerialNumber   ", "", "ABC123  " match the header, the blank
                // line is skipped, and "ABC123" is returned.
                Optional<String> resultStringOpt = nameCommandResult.getOutput().stream()
                        .filter(line -> !line.startsWith(header) && !line.isBlank())
                        .findFirst();
                // Output holding only the header and blank lines is logged and yields null.
                if (resultStringOpt.isPresent()) return resultStringOpt.get().trim();
                else {
                    log.error("error getting " + header + " wmic, unexpected output " + nameCommandResult.getOutput().stream().collect(Collectors.joining("\r\n")));
                }
            } else {
                log.error("error getting " + header + " wmic, unexpected output " + nameCommandResult.getOutput().stream().collect(Collectors.joining("\r\n")));
            }
        } catch (IOException e) {
            // IOException while running the command is logged with the header name and stack
            // trace; null is returned.
            log.error(ERROR_GETTING + header + " wmic " + e.getMessage(), e);
        }
        return null;
    }

}
