/*
 * Exposes the global settings REST endpoints under /webapi/v1/globalSettings, each gated by an
 * Authorize permission (READ for GETs, WRITE for changes), though a few GETs carry none. Most
 * handlers pass the JSON body straight to GlobalSettingsService or DisplaySettingsService, and
 * many writes also carry a ConfigurationLog annotation naming the settings area. The license
 * endpoints are more involved. Downloads are built as no-cache text attachments by one shared
 * helper. Uploads read the multipart file as UTF-8 text and hand it to LicenseService; when that
 * returns a record id, the controller polls the stored record until it leaves the INSTALLED state
 * or ten seconds pass, then answers with the current license state.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import com.dortedex.aam.admin.annotation.Authorize;
import com.dortedex.aam.admin.annotation.ConfigurationLog;
import com.dortedex.aam.admin.api.json.GeneralSettingsJson;
import com.dortedex.aam.admin.api.json.LocalDateTimeJson;
import com.dortedex.aam.admin.api.json.visualprofile.GlobalDisplayProfileJson;
import com.dortedex.aam.admin.api.json.visualprofile.GlobalVisualProfileJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;
import com.dortedex.aam.admin.db.model.sub.LicSourcesInstalled;
import com.dortedex.aam.admin.error.AppErrorUtil;
import com.dortedex.aam.admin.error.AppReasonType;
import com.dortedex.aam.admin.error.GlobalSettingsExceptionCodes;
import com.dortedex.aam.admin.error.LicenseExceptionCodes;
import com.dortedex.aam.admin.service.DisplaySettingsService;
import com.dortedex.aam.admin.service.GlobalSettingsService;
import com.dortedex.aam.admin.service.LicenseService;
import com.dortedex.aam.admin.util.TimeUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.enums.DbitfEUpdateType;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.page.SingleWrapper;
import cz.nn.netspeaker.common.gen.enums.LicEState;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamConfigLogType;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

/**
 * REST API controller for Global settings.
 */
@Tag(name = "Global settings", description =
        "Global settings resource is used select events based on scheduler definitions. See also `schedulers` resource..")
@RestController
@RequestMapping(value = "/webapi/v1/globalSettings")
@Validated
@Slf4j
@RequiredArgsConstructor
public class GlobalSettingsController {

    /**
     * Upper bound in milliseconds on how long finalizeProcessingLegacyLicense keeps polling an
     * uploaded license. With the 500 ms pause before each check, that is roughly twenty loads of
     * the record before a 408 timeout error.
     */
    private static final long WAIT_FOR_LIC_MILLIS = 10_000L;

    /**
     * Backs audio, libraries, calendar, proxy, site API, paging, privacy beep, tones, general,
     * PTP, network and site name settings.
     */
    private final GlobalSettingsService globalSettingsService;
    /**
     * Backs the license download, computer id and both upload flows, including the polling of an
     * installed license record.
     */
    private final LicenseService licenseService;
    /**
     * Used only by the display profile and visual profile endpoints.
     */
    private final DisplaySettingsService displaySettingsService;

    /**
     * Returns the audio settings from the service inside a SingleWrapper, so the JSON body holds
     * one wrapped object rather than the bare settings.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "audio", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get audio settings",
            description = "A GET request to get the audio setting")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public SingleWrapper<GSAudioJson> getAudio() {
        var gsAudioJson = globalSettingsService.getAudio();
        return new SingleWrapper<>(gsAudioJson);
    }

    /**
     * Replaces the audio settings. The body is bean-validated before the service is called, and
     * the change is recorded as an AUDIO_SETTINGS configuration log event. Any exception from the
     * service propagates because the method declares throws Exception.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PutMapping(value = "audio", consumes = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            summary = "Update audio settings",
            description = "A PUT request to update the audio setting")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No content"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.AUDIO_SETTINGS)
    public void updateAudio(@Valid @RequestBody GSAudioJson gsAudioJson) throws Exception {
        globalSettingsService.updateAudio(gsAudioJson);
    }

    /**
     * Reads library settings and wraps them the same way as the audio endpoint.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "libraries", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get libraries settings",
            description = "A GET request to get the libraries setting")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public SingleWrapper<GSLibrariesJson> getLibraries() {
        var gsLibrariesJson = globalSettingsService.getLibraries();
        return new SingleWrapper<>(gsLibrariesJson);
    }

    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PutMapping(value = "libraries", consumes = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            summary = "Update libraries settings",
            description = "A PUT request to update the libraries setting")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No content"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public void updateLibraries(@RequestBody GSLibrariesJson gsLibrariesJson) {
        globalSettingsService.updateLibraries(gsLibrariesJson);
    }

    /**
     * Reads calendar settings and wraps them in a SingleWrapper.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "calendar", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get calendar settings",
            description = "A GET request to get the calendar settings")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public SingleWrapper<GSCalendarJson> getCalendar() {
        var calendarJson = globalSettingsService.getCalendar();
        return new SingleWrapper<>(calendarJson);
    }

    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PutMapping(value = "calendar", consumes = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            summary = "Update calendar settings",
            description = "A PUT request to update the calendar setting")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No content"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.CALENDAR_SETTINGS)
    public void updateCalendar(@RequestBody GSCalendarJson gsCalendarJson) {
        globalSettingsService.updateCalendar(gsCalendarJson);
    }

    /**
     * Serialises the license wrapper from LicenseService to JSON and returns it as the attachment
     * license.json.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(path = "license/download")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get local license",
            description = "A GET request to get local license")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public ResponseEntity<Resource> downloadLicense() throws IOException {
        var licenseWrapperJson = licenseService.getLicense();

        // A fresh ObjectMapper with default settings is used here, not the application's
        // configured mapper, so any custom Jackson modules or naming rules registered elsewhere do
        // not shape this file.
        ObjectMapper objectMapper = new ObjectMapper();
        var json = objectMapper.writeValueAsString(licenseWrapperJson);

        // The JSON string is turned into bytes with the platform default charset. An empty string
        // yields zero bytes, which makes the helper answer 404.
        return prepareFileDownloadResponse(json.getBytes(), "license.json");
    }

    /**
     * Returns the text from LicenseService.getADF as the attachment aampro-system.adf.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(path = "license/downloadADF")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get local license",
            description = "A GET request to get current ADF file")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public ResponseEntity<Resource> downloadADF() {
        var json = licenseService.getADF();

        // A null from getADF would fail here on getBytes before the helper's empty-content check
        // runs.
        return prepareFileDownloadResponse(json.getBytes(), "aampro-system.adf");
    }

    /**
     * Accepts a license file upload. A null id from the service means the license was handled at
     * once, so the current state is returned. A non-null id names a stored record, and the method
     * then waits for that record to be processed.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PostMapping(value = "license/uploadALF")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Upload licence",
            description = "A POST request to upload state of new license")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(responseCode = "422", description = "Unprocessable entity",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.LICENCE_UPLOAD)
    public SingleWrapper<LicenseStateJson> uploadALF(@RequestParam("file") MultipartFile file) {

        // Reads the whole multipart body as UTF-8 text before any license processing starts.
        String text = extractText(file);

        // Stays null unless the service returns an id, and null selects the immediate-state branch
        // below.
        Integer id = null;
        try {
            id = licenseService.uploadALF(text);
        } catch (AxisErrorException aex) {
            // Errors already shaped as AxisErrorException keep their own code and status instead
            // of being replaced by the generic invalid-license error. The plain upload endpoint
            // does not make this exception.
            throw aex;
        } catch (Exception e) {
            // Any other failure, such as a parse or runtime error inside the service, is reported
            // against the "file" parameter with the invalid-license code and reason.
            throw AppErrorUtil.reportException("file",
                    LicenseExceptionCodes.AXIS_AAM_LICENSE_INVALID,
                    AppReasonType.INVALID_LICENCE);
        }

        // No record id means there is nothing to poll, so the stored license state is read and
        // returned straight away.
        if (id == null)
            return getLicenseState();

        // Blocks the request for up to WAIT_FOR_LIC_MILLIS while the record's state is polled.
        return finalizeProcessingLegacyLicense(id);
    }

    /**
     * Shared by both upload endpoints. It turns an IOException raised while reading the multipart
     * stream into an invalid-value report on the "file" parameter.
     */
    private static String extractText(MultipartFile file) {
        String text = null;
        try {
            text = extractDeliveredLicenseText(file);
        } catch (IOException e) {
            // The result of reportInvalidValue is not thrown here, so if that call returns
            // normally, text stays null and is returned to the caller.
            AxisErrorException.reportInvalidValue("file", "Unable to extract data from multipart content");
        }
        return text;
    }


    /**
     * Returns the bytes chosen by LicenseService.findBestLicenseFile as the attachment
     * license.key.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(path = "currentlicense/download")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get current license",
            description = "A GET request to get current license")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public ResponseEntity<Resource> downloadCurrentLicense() {
        byte[] bytes = licenseService.findBestLicenseFile();

        return prepareFileDownloadResponse(bytes, "license.key");
    }

    /**
     * Builds a download response. Non-empty content becomes a 200 carrying the bytes, their exact
     * length, text/plain as the type, an attachment disposition with the given file name, and
     * headers that stop caching. The file name is inserted without quotes; the callers pass only
     * fixed names without spaces.
     */
    private ResponseEntity<Resource> prepareFileDownloadResponse(byte[] bytes, String fileName) {

        ByteArrayResource resource = new ByteArrayResource(bytes);

        HttpHeaders header = new HttpHeaders();
        // Makes browsers save the body as a file named by fileName, for example "attachment;
        // filename=license.key", instead of showing it inline.
        header.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + fileName);
        header.add(HttpHeaders.CACHE_CONTROL, "no-cache, no-store, must-revalidate");
        header.add(HttpHeaders.PRAGMA, "no-cache");
        header.add(HttpHeaders.EXPIRES, "0");

        // A zero-length array answers 404 Not Found. The headers prepared above are not attached
        // to that response.
        if (resource == null || bytes.length <= 0) {
            return ResponseEntity.notFound().build();
        }

        // The content type is always text/plain, even for the JSON download, because the files are
        // meant to be saved rather than parsed by the client.
        return ResponseEntity.ok()
                .headers(header)
                .contentLength(bytes.length)
                .contentType(MediaType.TEXT_PLAIN)
                .body(resource);
    }

    /**
     * Returns the computer id used for the .key license format, wrapped in a SingleWrapper.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "computerid", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get computer",
            description = "A GET request to get computerId (sometimes called machineId, deviceId or CpuId) for generating old (*.key) format of the license")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public SingleWrapper<ComputerIdJson> getComputerId() {
        var computerIdJson = licenseService.getComputerId();
        // A null from the service becomes a 404 with the computer-id-not-found code rather than an
        // empty 200.
        if (computerIdJson == null)
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(
                            GlobalSettingsExceptionCodes.AXIS_AAM_COMPUTER_ID_NOT_FOUND,
                            HttpStatus.NOT_FOUND.value()));

        return new SingleWrapper<>(computerIdJson);
    }

    /**
     * Same flow as uploadALF but calls LicenseService.upload. Here every exception, including an
     * AxisErrorException from the service, is replaced by the generic invalid-license error on the
     * "file" parameter.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PostMapping(value = "license/upload")
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Upload licence",
            description = "A POST request to upload state of new license")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(responseCode = "422", description = "Unprocessable entity",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.LICENCE_UPLOAD)
    public SingleWrapper<LicenseStateJson> uploadLicense(@RequestParam("file") MultipartFile file) {

        // An unreadable multipart stream is reported against the "file" parameter before the
        // service is ever called.
        String text = extractText(file);

        Integer id = null;
        try {
            id = licenseService.upload(text);
        } catch (Exception e) {
            throw AppErrorUtil.reportException("file",
                    LicenseExceptionCodes.AXIS_AAM_LICENSE_INVALID,
                    AppReasonType.INVALID_LICENCE);
        }

        // A null id means no record needs polling, so the current license state is returned at
        // once.
        if (id == null)
            return getLicenseState();

        return finalizeProcessingLegacyLicense(id);
    }

    /**
     * Polls the stored license record by id every 500 ms. INSTALLED means processing is still
     * under way and the loop keeps waiting. VALID ends the wait successfully. Any other state, or
     * a missing record, ends the request at once with a 422. If the time limit passes while the
     * state is still INSTALLED, the request fails with 408.
     */
    private SingleWrapper<LicenseStateJson> finalizeProcessingLegacyLicense(Integer id) {
        // poll for the updated state
        boolean uploaded = false;
        // Wall-clock start time. The loop below compares elapsed milliseconds against
        // WAIT_FOR_LIC_MILLIS.
        long start = System.currentTimeMillis();
        // The condition is checked before each pause, so a check that starts at 9,999 ms still
        // sleeps and loads once more. The whole wait can therefore run to about 10.5 seconds.
        while (System.currentTimeMillis() - start < WAIT_FOR_LIC_MILLIS) {
            try {
                // Pausing before the first load gives the processing side 500 ms to act before the
                // record is first read.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the request with a plain RuntimeException rather
                // than an AxisErrorException.
                throw new RuntimeException("Interrupted");
            }

            // Reloads the record on every pass, so each state change made elsewhere is seen on the
            // next check.
            LicSourcesInstalled licSourcesInstalled = licenseService.loadLicense(id);
            // The record existed when the upload returned its id, so a missing record here is
            // treated as a failed license with a 422.
            if (licSourcesInstalled == null) {
                // something is wrong, we should get this data..
                var axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(GlobalSettingsExceptionCodes.AXIS_AAM_LICENSE_NOT_PROCESSED, HttpStatus.UNPROCESSABLE_ENTITY.value());
                // Marks the error against FILE with INVALID_LICENSE_KEY, the same parameter error
                // used in the bad-state case below.
                axisErrorResponse.getError().addParameterError("FILE", "INVALID_LICENSE_KEY");
                throw new AxisErrorException(axisErrorResponse);
            }
            // INSTALLED is the only state that keeps the loop running. Every other state below
            // ends the loop on its first sighting.
            if (licSourcesInstalled.getStateEnum() == LicEState.INSTALLED) {
                // wait more
                continue;
            }
            // VALID ends the wait with success, and the license state is then read through
            // getLicenseState.
            if (licSourcesInstalled.getStateEnum() == LicEState.VALID) {
                uploaded = true;
                break;
            } else {
                // The actual state is passed into the error response and also listed as a STATE
                // parameter error, so the client can tell which non-valid state stopped the
                // upload.
                var axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(
                        GlobalSettingsExceptionCodes.AXIS_AAM_LICENSE_STATUS,
                        HttpStatus.UNPROCESSABLE_ENTITY.value(),
                        licSourcesInstalled.getStateEnum());

                axisErrorResponse.getError().addParameterError("FILE", "INVALID_LICENSE_KEY");
                axisErrorResponse.getError().addParameterError("STATE", licSourcesInstalled.getStateEnum().toString());
                // Adds the state to the message key as a suffix: its name in lower case with
                // underscores turned into dots. For example, a state named AB_CD appends ".ab.cd"
                // to the base key.
                axisErrorResponse.getError().setMessageKey(axisErrorResponse.getError().getMessageKey() +
                        "." +
                        licSourcesInstalled.getStateEnum().toString().toLowerCase().replace("_", "."));
                throw new AxisErrorException(axisErrorResponse);
            }
        }

        // Only reached when time ran out. Every other exit from the loop either sets uploaded or
        // throws, so a false flag here means the state was still INSTALLED.
        if (!uploaded) {
            // The timeout is reported with status 408 Request Timeout and the not-processed code,
            // which differs from the 422 used when the state is known to be bad.
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    GlobalSettingsExceptionCodes.AXIS_AAM_LICENSE_NOT_PROCESSED,
                    HttpStatus.REQUEST_TIMEOUT.value()));
        }

        // On success, the service's overall license state is returned rather than data from the
        // single polled record.
        return getLicenseState();
    }

    /**
     * Fetches the overall license state and wraps it for the response. A null state from the
     * service becomes a 404 with the license-not-found code.
     */
    private SingleWrapper<LicenseStateJson> getLicenseState() {
        var licenseStateJson = licenseService.getLicenseState();
        if (licenseStateJson == null)
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(
                            GlobalSettingsExceptionCodes.AXIS_AAM_LICENSE_NOT_FOUND,
                            HttpStatus.NOT_FOUND.value()));

        return new SingleWrapper<>(licenseStateJson);
    }

    /**
     * Extracts text from multipart content delivered to web-tier
     *
     * @param file multipart content
     * @return extracted text
     */
    public static String extractDeliveredLicenseText(MultipartFile file) throws IOException, UnsupportedEncodingException {
        // Reads the entire multipart content into a String, decoding it as UTF-8. An empty upload
        // gives an empty string, not null. Reading failures surface as IOException, which
        // extractText turns into a parameter error.
        String text = null;

        try (InputStream inputStream = file.getInputStream()) {
            StringBuilder builder = new StringBuilder();
            // The charset is named explicitly, so the result does not depend on the server's
            // default encoding.
            try (InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8")) {
                // Reads in chunks of up to 8192 chars. A 20,000-char file takes three reads of
                // 8192, 8192 and 3616 chars before read returns -1.
                char[] buffer = new char[8192];
                int length;
                while ((length = reader.read(buffer)) != -1) {
                    // Only the first length chars of the buffer are appended, because the last
                    // read usually fills the buffer only in part.
                    builder.append(buffer, 0, length);
                }
            }
            text = builder.toString();
        }
        return text;
    }


    /**
     * Reads proxy settings and wraps them in a SingleWrapper.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "proxy", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get proxy settings",
            description = "A GET request to get the proxy setting")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public SingleWrapper<GSProxyJson> getProxy() {
        var proxyJson = globalSettingsService.getProxy();
        return new SingleWrapper<>(proxyJson);
    }

    /**
     * Replaces proxy settings and records a PROXY_SETTINGS configuration log event. The body is
     * not bean-validated here.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PutMapping(value = "proxy", consumes = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            summary = "Update proxy settings",
            description = "A PUT request to update the proxy setting")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No content"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.PROXY_SETTINGS)
    public void updateProxy(@RequestBody GSProxyJson gsProxyJson) {
        globalSettingsService.updateProxy(gsProxyJson);
    }

    /**
     * Returns the server's current local time from TimeUtil. It carries no Authorize annotation
     * and returns the JSON object directly, without a SingleWrapper.
     */
    @GetMapping(value = "localDateTime", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get server time",
            description = "A GET request to get server time")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public LocalDateTimeJson getServerTime() {
        return TimeUtil.getServerTime();
    }

    /**
     * Reads site API settings and wraps them in a SingleWrapper.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "siteApi", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get site API settings",
            description = "A GET request to get the SiteApi settings")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public SingleWrapper<GSSiteApiJson> getSiteApi() {
        var siteApiJson = globalSettingsService.getSiteApi();
        return new SingleWrapper<>(siteApiJson);
    }

    /**
     * Accepts only the application/merge-patch+json media type. The merge-patch body is bound into
     * a GSSiteApiJson, validated, and passed to the service, which decides how fields left out of
     * the patch are treated. The change is recorded as an API_SETTINGS event.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PatchMapping(value = "siteApi", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            summary = "Update site API settings",
            description = "A PATCH request to update the SiteApi settings")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No content"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.API_SETTINGS)
    public void updateSiteApi(@RequestBody @Valid GSSiteApiJson gsSiteApiJson) {
        globalSettingsService.updateSiteApi(gsSiteApiJson);
    }

    /**
     * Returns the global paging settings as an unwrapped VoipJson. No Authorize annotation is
     * present on this read.
     */
    @GetMapping(value = "paging", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(summary = "Get global paging setting",
            description = "A GET request to get global paging setting")
    public VoipJson getPagingGlobal() {
        return globalSettingsService.getPagingGlobal();
    }

    /**
     * Merge-patch update of the global paging settings, recorded as a PAGING_SETTINGS
     * configuration log event.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PatchMapping(value = "paging", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(summary = "Update global paging setting",
            description = "A PATCH request to update global paging setting")
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.PAGING_SETTINGS)
    public void updatePagingGlobal(@RequestBody VoipJson voipJson) {
        globalSettingsService.updatePagingGlobal(voipJson);
    }

    /**
     * Returns the privacy beep setting directly, without a SingleWrapper.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "privacyBeep", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(summary = "Get privacy beep setting",
            description = "A GET request to get privacy beep setting")
    public PrivacyBeepJson getPrivacyBeep() {
        return globalSettingsService.getPrivacyBeep();
    }

    /**
     * Merge-patch update of the privacy beep setting. It is logged under the PAGING_SETTINGS event
     * type, the same type used by the paging endpoint.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PatchMapping(value = "privacyBeep", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(summary = "Update privacy beep setting",
            description = "A PATCH request to update privacy beep setting")
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.PAGING_SETTINGS)
    public void updatePrivacyBeep(@RequestBody PrivacyBeepJson privacyBeepJson) {
        globalSettingsService.updatePrivacyBeep(privacyBeepJson);
    }

    /**
     * Returns the global tones setting directly, without a SingleWrapper.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "tones", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(summary = "Get global tones setting",
            description = "A GET request to get global tones setting")
    public GlobalToneJson getGlobalTones() {
        return globalSettingsService.getGlobalTones();
    }

    /**
     * Merge-patch update of the global tones. No ConfigurationLog annotation is attached.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PatchMapping(value = "tones", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(summary = "Update global tones setting",
            description = "A PATCH request to update global tones setting")
    public void updateGlobalTones(@RequestBody GlobalToneJson globalToneJson) {
        globalSettingsService.updateGlobalTones(globalToneJson);
    }

    /**
     * Merge-patch update for scheduling and content data, logged as a
     * SCHEDULING_AND_CONTENT_SETTINGS event. This resource has only a write endpoint here.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PatchMapping(value = "schedulingAndContent", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(summary = "Update scheduling and content data",
            description = "A PATCH request to update scheduling and content data")
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.SCHEDULING_AND_CONTENT_SETTINGS)
    public void updateSchedulingAndContent(@RequestBody SchedulingAndContentJson schedulingAndContentJson) {
        globalSettingsService.updateSchedulingAndContent(schedulingAndContentJson);
    }

    /**
     * Returns general settings without a SingleWrapper. No Authorize annotation is present, unlike
     * the matching write endpoint.
     */
    @GetMapping(value = "general", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get general settings",
            description = "A GET request to get the general settings")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public GeneralSettingsJson getGeneralSettings() {
        return globalSettingsService.getGeneralSettings();
    }

    /**
     * Replaces general settings after bean validation. The change is logged under the
     * CONTACT_SETTINGS event type.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PutMapping(value = "general", consumes = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            summary = "Update general settings",
            description = "A PUT request to update general settings")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No content"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.CONTACT_SETTINGS)
    public void updateGeneralSettings(@RequestBody @Valid GeneralSettingsJson generalSettingsJson) {
        globalSettingsService.updateGeneralSettings(generalSettingsJson);
    }

    /**
     * Returns PTP settings directly, without a SingleWrapper.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "ptp", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get PTP settings",
            description = "A GET request to get the PTP settings")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public PtpJson getPtp() {
        return globalSettingsService.getPtp();
    }

    /**
     * Replaces PTP settings after bean validation. No ConfigurationLog annotation is attached.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PutMapping(value = "ptp", consumes = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            summary = "Update PTP settings",
            description = "A PUT request to update PTP settings")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No content"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public void updatePtp(@RequestBody @Valid PtpJson ptpJson) {
        globalSettingsService.updatePtp(ptpJson);
    }

    /**
     * Validated merge-patch update of the global display profile, delegated to
     * DisplaySettingsService and logged as a DISPLAY_PROFILE_SETTINGS event.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PatchMapping(value = "displayProfile", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            summary = "Update global display profile",
            description = "A PATCH request to update global display profile")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No content"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.DISPLAY_PROFILE_SETTINGS)
    public void updateDisplaySettings(@RequestBody @Valid GlobalDisplayProfileJson globalProfileJson) {
        displaySettingsService.updateGlobalDisplaySettings(globalProfileJson);
    }

    /**
     * Returns the global display profile from DisplaySettingsService, without a SingleWrapper.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "displayProfile", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get global display profile",
            description = "A GET request to get global display profile")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public GlobalDisplayProfileJson getDisplaySettings() {
        return displaySettingsService.getGlobalDisplaySettings();
    }

    /**
     * Validated merge-patch update of the global visual profile, logged as a
     * VISUAL_PROFILE_SETTINGS event.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PatchMapping(value = "visualProfile", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            summary = "Update global display profile",
            description = "A PATCH request to update global visual profile settings")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No content"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = DbitfEUpdateType.AAM_SITE,
            specificEventType = NetspkEAamConfigLogType.VISUAL_PROFILE_SETTINGS)
    public void updateVisualProfileSettings(@RequestBody @Valid GlobalVisualProfileJson globalProfileJson) {
        displaySettingsService.updateGlobalVisualProfileSettings(globalProfileJson);
    }

    /**
     * Returns the global visual profile settings directly from DisplaySettingsService.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "visualProfile", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get global visual profile settings",
            description = "A GET request to get global visual profile settings")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public GlobalVisualProfileJson getVisualProfileSettings() {
        return displaySettingsService.getGlobalVisualProfileSettings();
    }

    /**
     * Returns the advanced network settings directly from GlobalSettingsService. Its operation
     * text names PTP and Bonjour settings.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_READ)
    @GetMapping(value = "network/advanced", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "GETch Network advanced settings",
            description = "A GET request to load PTP and bonjour settings"
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No content"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public NetworkAdvancedJson getNetworkAdvanced() {
        return globalSettingsService.getNetworkAdvanced();
    }

    /**
     * Validated merge-patch update of the advanced network settings. No ConfigurationLog
     * annotation is attached.
     */
    @Authorize(SecEPermission.AAM_GLOBAL_SETTINGS_WRITE)
    @PatchMapping(value = "network/advanced", consumes = "application/merge-patch+json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @Operation(
            summary = "Patch Network advanced settings",
            description = "A PATCH request to update PTP and bonjour settings"
    )
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "No content"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public void updateNetworkAdvanced(@RequestBody @Valid NetworkAdvancedJson networkAdvancedJson) {
        globalSettingsService.updateNetworkAdvanced(networkAdvancedJson);
    }

    /**
     * Returns the site name in a SingleWrapper, with no Authorize annotation. The service object
     * itself is expected to be non-null; only its name field is checked below.
     */
    @GetMapping(value = "siteName", produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @Operation(
            summary = "Get site name",
            description = "A GET request to get site name")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = @Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    public SingleWrapper<SiteNameJson> getSiteName() {
        SiteNameJson siteNameJson = globalSettingsService.getSiteName();
        // A missing name becomes a 404 with the site-name-not-found code, so clients never get a
        // wrapper holding a null name.
        if (siteNameJson.getSiteName() == null) {
            throw new AxisErrorException(
                    ExceptionCodesUtils.prepareAxisErrorResponse(
                            GlobalSettingsExceptionCodes.AXIS_AAM_SITE_NAME_NOT_FOUND,
                            HttpStatus.NOT_FOUND.value()));
        }

        return new SingleWrapper<>(siteNameJson);
    }

}
