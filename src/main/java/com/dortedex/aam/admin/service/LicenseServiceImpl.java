/*
 * Stores uploaded licence texts and reports licence state and host identity. Both upload methods
 * go through install, which stores the text as a new row and returns its id. Reads select rows by
 * state, so getLicense and findBestLicenseFile see only uploads already marked VALID.
 * getLicenseState combines the newest upload with the current licence state. The host-identity
 * readers of LicenseUtil run on every call and nothing is cached.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.ComputerIdJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.LicenseStateJson;
import com.dortedex.aam.admin.apiweb.v1.controller.license.LicenseWrapperJson;
import com.dortedex.aam.admin.db.model.sub.LicAxisLicenceStates;
import com.dortedex.aam.admin.db.model.sub.LicSourcesInstalled;
import com.dortedex.aam.admin.orm.dao.LicAxisLicenceStatesDao;
import com.dortedex.aam.admin.orm.dao.LicSourcesInstalledDao;
import com.dortedex.aam.admin.settings.license.LicenseStatusJson;
import com.dortedex.aam.admin.util.LicenseUtil;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import cz.nn.netspeaker.common.gen.enums.LicEState;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Uploaded licences are lic_sources_installed rows: an upload inserts its text in state INSTALLED
 * and the licence processor (outside this server) turns the row VALID or INVALID. The licence
 * state itself (lic_axis_licence_states) is written by the licence processor only.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class LicenseServiceImpl implements LicenseService {

    private final LicSourcesInstalledDao licSourcesInstalledDao;
    private final LicAxisLicenceStatesDao licAxisLicenceStatesDao;

    /**
     * The computer id and the texts of the valid licences, newest first.
     */
    @Override
    public LicenseWrapperJson getLicense() {
        // The computer id is read from the host on each call, and a null id is passed on as it is.
        return new LicenseWrapperJson(readComputerId(),
                licSourcesInstalledDao.findByState(LicEState.VALID).stream().map(LicSourcesInstalled::getLicid).toList());
    }

    @Override
    public int upload(String licid) {
        return install(licid);
    }

    @Override
    public Integer uploadALF(String compId) {
        return install(compId);
    }

    /**
     * Shared by upload and uploadALF: both store their argument unchanged as the licence text.
     */
    private int install(String text) {
        // Null, empty or whitespace-only text is refused before any row is written; for example, "
        // " throws IllegalArgumentException.
        if (text == null || text.isBlank()) {
            throw new IllegalArgumentException("The licence file is empty");
        }
        LicSourcesInstalled licSourcesInstalled = new LicSourcesInstalled();
        licSourcesInstalled.setLicid(text);
        licSourcesInstalled.setStateEnum(LicEState.INSTALLED);
        // The returned id is that of the new row, which can be passed to loadLicense to follow the
        // row's later state.
        int id = licSourcesInstalledDao.create(licSourcesInstalled);
        log.info("Licence upload {} waits for the licence processor", id);
        return id;
    }

    /**
     * The state of the newest upload and the expiry of the current licence state; null when there
     * is neither an upload nor a licence state.
     */
    @Override
    public LicenseStateJson getLicenseState() {
        Optional<LicSourcesInstalled> latest = licSourcesInstalledDao.findLatest();
        Optional<LicAxisLicenceStates> current = licAxisLicenceStatesDao.getCurrent();
        // Either source alone is enough to answer. With only an upload, validTo, the remaining
        // hours and OEM stay unset; with only a licence state, the upload status stays unset.
        if (latest.isEmpty() && current.isEmpty()) {
            return null;
        }
        LicenseStateJson licenseStateJson = new LicenseStateJson();
        latest.ifPresent(upload -> licenseStateJson.setStateStatus(upload.getStateEnum()));
        current.ifPresent(states -> {
            LicenseStatusJson status = LicenseUtil.transformToJson(current);
            licenseStateJson.setValidTo(status.getExpiry());
            if (status.getExpiry() != null) {
                // Hours are truncated and clamped at zero. An expiry 90 minutes ahead gives 1, and
                // an expiry already past gives 0 rather than a negative number.
                long hours = Duration.between(LocalDateTime.now(), status.getExpiry()).toHours();
                licenseStateJson.setRemainingHours((int) Math.max(0, hours));
            }
            licenseStateJson.setOem(states.getOem());
        });
        return licenseStateJson;
    }

    @Override
    public LicSourcesInstalled loadLicense(int id) {
        return licSourcesInstalledDao.findById(id).orElse(null);
    }

    /**
     * The machine GUID of the host; null when it cannot be read (e.g. not on Windows).
     */
    @Override
    public ComputerIdJson getComputerId() {
        String computerId = readComputerId();
        return computerId == null ? null : new ComputerIdJson(computerId);
    }

    /**
     * The text of the newest valid licence; empty when there is none.
     */
    @Override
    public byte[] findBestLicenseFile() {
        // Takes the first VALID row in the order the DAO returns them; with none, an empty array,
        // not null, is returned.
        return licSourcesInstalledDao.findByState(LicEState.VALID).stream()
                .findFirst()
                .map(licence -> licence.getLicid().getBytes(StandardCharsets.UTF_8))
                .orElse(new byte[0]);
    }

    /**
     * The host's identity for an activation request, as JSON: computer id, name, BIOS serial number
     * and OEM strings (null where the host cannot tell).
     */
    @Override
    public String getADF() {
        ObjectNode adf = JsonNodeFactory.instance.objectNode();
        // ObjectNode.put with a null string stores a JSON null, so a field the host cannot supply
        // still appears, with null.
        adf.put("computerId", readComputerId());
        // Readers are tried in the order given, and the first non-blank answer wins.
        adf.put("computerName", firstOf(LicenseUtil::getComputerNamePowershell,
                LicenseUtil::getComputerNamePowershellLegacy, LicenseUtil::getComputerNameWmic));
        adf.put("biosSerial", firstOf(LicenseUtil::getBiosSerialPowershell, LicenseUtil::getBiosSerialWmic));
        adf.put("oemString", firstOf(LicenseUtil::getOemStringPowershell, LicenseUtil::getOemStringWmic));
        return adf.toString();
    }

    /**
     * Every caller re-reads the GUID from the host; nothing is cached.
     */
    private static String readComputerId() {
        return LicenseUtil.getGUIDPowershell();
    }

    @SafeVarargs
    private static String firstOf(Supplier<String>... readers) {
        // The stream is lazy, so later readers run only when earlier ones return null or blank. If
        // the first reader returns "  " and the second "HOST1", the third is never called and
        // HOST1 is used. When every reader fails, the result is null.
        return Stream.of(readers).map(Supplier::get).filter(value -> value != null && !value.isBlank()).findFirst().orElse(null);
    }
}
