/*
 * Exercises each global settings job in one of two ways: over HTTP with the admin token that
 * signIn takes before every test, or by calling the service beans directly. Most write tests
 * change a value, read it back, and then write the old value again before any assertion runs.
 * Because of that order, a failing assertion still leaves the shared database as it was. The
 * random suffix from signIn keeps the strings written by one run apart from those of another. The
 * helpers at the end build request bodies, send merge-patch and multipart requests with that
 * token, and read counters through jdbc.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dortedex.aam.admin.api.json.visualprofile.GlobalDisplayProfileJson;
import com.dortedex.aam.admin.service.DisplaySettingsService;
import com.dortedex.aam.admin.service.GlobalSettingsService;
import com.dortedex.aam.admin.service.LicenseService;
import com.dortedex.aam.admin.service.NetIpPortStatService;
import com.dortedex.aam.admin.support.AbstractServerTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The jobs of /webapi/v1/globalSettings: over HTTP where the path is not licence-gated, through the
 * service beans where it is (no licence row exists). Writes go back to the seeded values where other
 * tests could notice them.
 */
class GlobalSettingsJobsTest extends AbstractServerTest {

    /**
     * Ends in a slash, so every call only adds a bare segment such as "calendar" or
     * "network/advanced".
     */
    private static final String BASE = "/webapi/v1/globalSettings/";
    /**
     * A plain mapper with no modules registered, used only to parse raw response bodies into
     * trees.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Sent on every PATCH. The paging test shows the merge-patch meaning: a field left out of the
     * body keeps its stored value.
     */
    private static final MediaType MERGE_PATCH = MediaType.parseMediaType("application/merge-patch+json");

    @Autowired
    private GlobalSettingsService globalSettingsService;
    @Autowired
    private DisplaySettingsService displaySettingsService;
    @Autowired
    private LicenseService licenseService;
    @Autowired
    private NetIpPortStatService netIpPortStatService;

    /**
     * A fresh admin token for each test, set before every test method by signIn.
     */
    private String token;
    private String suffix;

    @BeforeEach
    void signIn() {
        token = token(ADMIN);
        // The first 8 characters of a random UUID string are hex digits from before the first
        // hyphen. They make names, paths and logins unique per test.
        suffix = UUID.randomUUID().toString().substring(0, 8);
    }

    // --- one test a job ---

    @Test
    void audioTransportIsStored() throws Exception {
        // Port range 10000..10999 is given as {from, to}. The audio helper turns it into a
        // PortRangeJson.
        globalSettingsService.updateAudio(audio(4200, 4201, 50010, 16, new int[] {10000, 10999}));
        // Read back between the two writes, so the assertions below check the changed values even
        // though the row is restored right after.
        GSAudioJson changed = globalSettingsService.getAudio();
        // Restores the ports with a null range. The last assertion shows that a null range then
        // reads back with an upper bound of 65535.
        globalSettingsService.updateAudio(audio(4100, 4101, 50000, 32, null));

        assertThat(changed.getTcpPort().get()).isEqualTo(4200);
        assertThat(changed.getTlsPort().get()).isEqualTo(4201);
        assertThat(changed.getOutStreamPort().get()).isEqualTo(50010);
        assertThat(changed.getTtl().get()).isEqualTo(16);
        assertThat(changed.getPortRange().get().getTo()).isEqualTo(10999);
        // This multicast range always comes from the audio helper, whatever the arguments.
        assertThat(changed.getMCastRange().get().getFrom()).isEqualTo("239.1.0.1");
        assertThat(globalSettingsService.getAudio().getPortRange().get().getTo()).isEqualTo(65535);
    }

    @Test
    void libraryRootIsStored() {
        GSLibraryJson music = new GSLibraryJson();
        music.setCategory(NetspkEAamSourceCategory.MUSIC);
        // A Windows-style path; the doubled backslash is a single backslash in the stored string.
        // Nothing restores it, and the suffix keeps it unique.
        music.setRootPath("D:\\music-" + suffix);
        GSLibrariesJson libraries = new GSLibrariesJson();
        libraries.setLibraries(List.of(music));

        globalSettingsService.updateLibraries(libraries);

        // Uses anyMatch, because the stored list can hold other libraries and other categories
        // besides the one just written.
        assertThat(globalSettingsService.getLibraries().getLibraries())
                .anyMatch(l -> l.getCategory() == NetspkEAamSourceCategory.MUSIC && l.getRootPath().equals("D:\\music-" + suffix));
    }

    @Test
    void calendarIsStored() throws Exception {
        // The Map body is serialised to JSON. A successful PUT answers 204 with no body.
        ResponseEntity<String> put = call(HttpMethod.PUT, BASE + "calendar", token, Map.of("startingDay", 3, "queueTimeout", 120));
        // The calendar answer wraps its fields in a "data" member, which data() unwraps. The
        // paging and general answers are read with body() instead.
        JsonNode calendar = data(call(HttpMethod.GET, BASE + "calendar", token, null));
        // Writes back startingDay 1 and queueTimeout 600 before the assertions run.
        call(HttpMethod.PUT, BASE + "calendar", token, Map.of("startingDay", 1, "queueTimeout", 600));

        assertThat(put.getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
        assertThat(calendar.get("startingDay").asInt()).isEqualTo(3);
        assertThat(calendar.get("queueTimeout").asInt()).isEqualTo(120);
    }

    @Test
    void schedulingAndContentSetsTheCalendar() {
        GSCalendarJson calendar = new GSCalendarJson();
        calendar.setStartingDay(6);
        calendar.setQueueTimeout(300);
        SchedulingAndContentJson json = new SchedulingAndContentJson();
        // The calendar is set as a present JsonNullable. An undefined one would not ask the update
        // to change the calendar.
        json.setCalendar(JsonNullable.of(calendar));

        globalSettingsService.updateSchedulingAndContent(json);
        GSCalendarJson stored = globalSettingsService.getCalendar();
        // Changes the same GSCalendarJson that the wrapper still holds, so the second update
        // writes 1 and 600 back without building a new wrapper.
        calendar.setStartingDay(1);
        calendar.setQueueTimeout(600);
        globalSettingsService.updateSchedulingAndContent(json);

        assertThat(stored.getStartingDay()).isEqualTo(6);
        assertThat(stored.getQueueTimeout()).isEqualTo(300);
    }

    @Test
    void globalPreAnnouncementIsSwitched() throws Exception {
        // Adds a library item in library 1 and uses its generated id as the pre-announcement file.
        // Path and title are both the unique name.
        int fileId = insertRow("insert into aam_library_item (libraryid, path, title) values (1, :path, :path)",
                Map.of("path", "pre-" + suffix + ".wav"));

        // Turns the pre-announcement on and points it at that file in a single merge patch.
        ResponseEntity<String> on = patch("paging", Map.of("preEnabled", true, "preFileId", fileId));
        JsonNode enabled = body(call(HttpMethod.GET, BASE + "paging", token, null));
        // This patch leaves preEnabled out. The later "kept" read proves that leaving the field
        // out does not clear it.
        patch("paging", Map.of("postEnabled", false));
        // A viewer token carries no write permission. Its PATCH is expected to be refused with
        // 401, and the stored flag must not change.
        HttpHeaders viewer = bearer(token(VIEWER));
        viewer.setContentType(MERGE_PATCH);
        ResponseEntity<String> refused = call(HttpMethod.PATCH, BASE + "paging", viewer, Map.of("preEnabled", false));
        JsonNode kept = body(call(HttpMethod.GET, BASE + "paging", token, null));
        // Switches the pre-announcement off again. This both restores the setting and gives the
        // last assertion its false value.
        patch("paging", Map.of("preEnabled", false));
        JsonNode disabled = body(call(HttpMethod.GET, BASE + "paging", token, null));

        assertThat(on.getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
        assertThat(enabled.get("preEnabled").asBoolean()).isTrue();
        assertThat(enabled.get("preFileId").asInt()).isEqualTo(fileId);
        assertThat(refused.getStatusCode()).as("a user without the write permission").isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(kept.get("preEnabled").asBoolean()).as("a patch without preEnabled keeps it").isTrue();
        assertThat(disabled.get("preEnabled").asBoolean()).isFalse();
    }

    @Test
    void privacyBeepIsStored() {
        // The interval is a plain int here: 7 is written, then 15 together with FALSE restores the
        // row.
        globalSettingsService.updatePrivacyBeep(privacyBeep(NetspkEAamDefaultBool.TRUE, 7));
        PrivacyBeepJson stored = globalSettingsService.getPrivacyBeep();
        globalSettingsService.updatePrivacyBeep(privacyBeep(NetspkEAamDefaultBool.FALSE, 15));

        assertThat(stored.getEnabled()).isEqualTo(NetspkEAamDefaultBool.TRUE);
        assertThat(stored.getInterval()).isEqualTo(7);
    }

    @Test
    void tonesSetThePrivacyBeepAndShowThePaging() {
        GlobalToneJson tones = new GlobalToneJson();
        // Leaves enabled null, so this job sets only the interval through the tones body.
        tones.setPrivacyBeep(privacyBeep(null, 9));

        globalSettingsService.updateGlobalTones(tones);
        GlobalToneJson stored = globalSettingsService.getGlobalTones();
        // Reuses the same tones object with interval 15 to restore the value after the read.
        tones.setPrivacyBeep(privacyBeep(null, 15));
        globalSettingsService.updateGlobalTones(tones);

        assertThat(stored.getPrivacyBeep().getInterval()).isEqualTo(9);
        // The read also carries a VoIP pre/post option that this update never set, so
        // getGlobalTones fills it from stored data.
        assertThat(stored.getVoip().getPrePostOption().get()).isNotNull();
    }

    @Test
    void licenceFilesAreServed() throws Exception {
        ResponseEntity<String> licence = call(HttpMethod.GET, BASE + "license/download", token, null);
        // The ADF body is expected to be JSON with a computerId member, even though the computerid
        // endpoint itself answers 404 here.
        ResponseEntity<String> adf = call(HttpMethod.GET, BASE + "license/downloadADF", token, null);
        ResponseEntity<String> computerId = call(HttpMethod.GET, BASE + "computerid", token, null);

        assertThat(licence.getStatusCode()).isEqualTo(HttpStatus.OK);
        // The licence download is sent as an attachment with the fixed name license.json.
        assertThat(licence.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION)).isEqualTo("attachment; filename=license.json");
        assertThat(JSON.readTree(licence.getBody()).get("licenses").isArray()).isTrue();
        assertThat(adf.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(JSON.readTree(adf.getBody()).has("computerId")).isTrue();
        // This host cannot tell its machine GUID (no PowerShell), so there is no computer id.
        assertThat(computerId.getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        // No upload was ever accepted, so there is no current licence file (licence-gated path).
        assertThat(licenseService.findBestLicenseFile()).isEmpty();
    }

    @Test
    void proxyIsStored() throws Exception {
        // Nothing restores the proxy afterwards. The host name carries the suffix, so repeated
        // runs still read back their own value.
        ResponseEntity<String> put = call(HttpMethod.PUT, BASE + "proxy", token, Map.of("host", "proxy-" + suffix, "port", 3128));
        JsonNode proxy = data(call(HttpMethod.GET, BASE + "proxy", token, null));

        assertThat(put.getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
        assertThat(proxy.get("host").asText()).isEqualTo("proxy-" + suffix);
        assertThat(proxy.get("port").asInt()).isEqualTo(3128);
    }

    @Test
    void siteApiSetsTheOperationalApiCredentials() throws Exception {
        String login = "site-" + suffix;

        // Enabling the site API with a username and a password in one patch. The username-only
        // case in invalidInputIsRefusedWithTheErrorBody shows that a username needs a password.
        ResponseEntity<String> set = patch("siteApi", Map.of("enabled", true, "username", login, "password", "first-pass"));
        JsonNode siteApi = data(call(HttpMethod.GET, BASE + "siteApi", token, null));

        assertThat(set.getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
        assertThat(siteApi.get("enabled").asBoolean()).isTrue();
        assertThat(siteApi.get("username").asText()).isEqualTo(login);
        // Any status except 401 passes here, because the check is only that the operational API
        // accepts these credentials. A wrong password on the next call must give 401.
        assertThat(callApi(HttpMethod.GET, "/api/v1.2/targets", new ApiUser(login, "first-pass"), null, null).getStatusCode())
                .isNotEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(callApi(HttpMethod.GET, "/api/v1.2/targets", new ApiUser(login, "wrong-pass"), null, null).getStatusCode())
                .isEqualTo(HttpStatus.UNAUTHORIZED);
    }

    @Test
    void generalSettingsAndSiteNameAreStored() throws Exception {
        String name = "Site " + suffix;
        Map<String, Object> system = Map.of("name", "Ann " + suffix, "email", "ann@example.com", "phoneNumber", "123");

        ResponseEntity<String> put = call(HttpMethod.PUT, BASE + "general", token, Map.of("siteName", name, "system", system));
        JsonNode general = body(call(HttpMethod.GET, BASE + "general", token, null));
        // The cast picks the String-token overload of call with no token, which shows that the
        // site name can be read without signing in.
        JsonNode siteName = data(call(HttpMethod.GET, BASE + "siteName", (String) null, null));
        // Restores only the site name to "Site". The system contact written above stays as
        // written.
        call(HttpMethod.PUT, BASE + "general", token, Map.of("siteName", "Site"));

        assertThat(put.getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
        assertThat(general.get("siteName").asText()).isEqualTo(name);
        assertThat(general.get("system").get("name").asText()).isEqualTo("Ann " + suffix);
        assertThat(siteName.get("siteName").asText()).isEqualTo(name);
    }

    @Test
    void ptpAndNetworkAdvancedAreStored() throws Exception {
        // Adds a default PTP row only when the table is empty, so updatePtp has a row to change
        // and repeated runs never add a second one.
        jdbc.update("insert into net_ptp_port (enable, ieee1588, domain, generalport, eventport, mcastgroup) "
                + "select false, false, 0, 320, 319, '224.0.1.129' where not exists (select 1 from net_ptp_port)", Map.of());
        PtpJson ptp = new PtpJson();
        // Only the domain is defined. The other PTP fields stay undefined in JsonNullable, so this
        // is a partial update.
        ptp.setDomain(JsonNullable.of(5));
        globalSettingsService.updatePtp(ptp);
        int domain = globalSettingsService.getPtp().getDomain().get();

        // One patch changes nested parts of two sections, PTP domain 7 and Bonjour. The read then
        // shows both sections from the same GET.
        ResponseEntity<String> patched = patch("network/advanced",
                Map.of("ptp", Map.of("domain", 7), "bonjour", Map.of("enabled", true, "name", "Bonjour " + suffix)));
        JsonNode advanced = body(call(HttpMethod.GET, BASE + "network/advanced", token, null));

        assertThat(domain).isEqualTo(5);
        assertThat(patched.getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
        assertThat(advanced.get("ptp").get("domain").asInt()).isEqualTo(7);
        assertThat(advanced.get("bonjour").get("enabled").asBoolean()).isTrue();
        assertThat(advanced.get("bonjour").get("name").asText()).isEqualTo("Bonjour " + suffix);
    }

    @Test
    void displayAndVisualProfilesAreStored() throws Exception {
        GlobalDisplayProfileJson display = new GlobalDisplayProfileJson();
        // A three-digit hex colour. It reads back as "#00AA00": each digit is doubled (0→00, a→AA,
        // 0→00) and the letters are upper-cased.
        display.setBackgroundColourHex("#0a0");
        display.setLevel(3);
        displaySettingsService.updateGlobalDisplaySettings(display);
        GlobalDisplayProfileJson storedDisplay = displaySettingsService.getGlobalDisplaySettings();

        ResponseEntity<String> patched = patch("visualProfile", Map.of("announcement", Map.of("textStrobeEnabled", true)));
        JsonNode visual = body(call(HttpMethod.GET, BASE + "visualProfile", token, null));
        // Switches the strobe back off after the read so other tests see the old value.
        patch("visualProfile", Map.of("announcement", Map.of("textStrobeEnabled", false)));

        assertThat(storedDisplay.getBackgroundColourHex()).isEqualTo("#00AA00");
        assertThat(storedDisplay.getLevel()).isEqualTo(3);
        // showDate was never set on the body, yet it reads back true from the stored settings.
        assertThat(storedDisplay.getShowDate()).isTrue();
        assertThat(patched.getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
        assertThat(visual.get("announcement").get("textStrobeEnabled").asBoolean()).isTrue();
    }

    @Test
    void serverTimeIsNow() throws Exception {
        JsonNode time = body(call(HttpMethod.GET, BASE + "localDateTime", token, null));

        // The server sends a zone-less local date-time. abs() allows either clock to be ahead, and
        // a minute covers slow test runs.
        LocalDateTime serverTime = LocalDateTime.parse(time.get("localDateTime").asText());
        assertThat(Duration.between(serverTime, LocalDateTime.now()).abs()).isLessThan(Duration.ofMinutes(1));
    }

    // --- the rules the jobs rest on ---

    @Test
    void invalidInputIsRefusedWithTheErrorBody() {
        // 65 characters is one more than the 64-character limit named in the expected message, so
        // the answer is 400.
        ResponseEntity<String> longName = call(HttpMethod.PUT, BASE + "general", token, Map.of("siteName", "x".repeat(65)));
        // A username without a password is refused with 422, not 400, and the answer carries the
        // error text.
        ResponseEntity<String> userWithoutPassword = patch("siteApi", Map.of("username", "alone-" + suffix));

        assertThat(longName.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(longName.getBody()).contains("Site name must not exceed 64 characters.");
        assertThat(userWithoutPassword.getStatusCode()).isEqualTo(HttpStatus.UNPROCESSABLE_ENTITY);
        assertThat(userWithoutPassword.getBody()).contains("password must be set");
    }

    @Test
    void portTakenByAnotherListenerConflicts() throws InterruptedException {
        // Refreshes the list of used ports and waits for the queued port command to finish.
        netIpPortStatService.updateUsedPorts();
        // The next assertion looks for port 8992 with protocol 6, which is the IP protocol number
        // of TCP.
        netIpPortStatService.checkIpPortCommandAndWait();

        // The web proxy listens on TCP 8992, so the message bus's TCP server may not take it.
        assertThat(netIpPortStatService.getUsedPorts()).anyMatch(port -> port.getPort() == 8992 && port.getProtocol() == 6);
        // No port command is left in the command table after the wait.
        assertThat(jdbc.queryForObject("select count(*) from net_ip_port_cmd", Map.of(), Integer.class)).isZero();
        // Asking for 8992 as the audio TCP port must fail with an AxisErrorException whose error
        // carries status 409.
        assertThatThrownBy(() -> globalSettingsService.updateAudio(audio(8992, 4101, 50000, 32, null)))
                .isInstanceOfSatisfying(AxisErrorException.class,
                        e -> assertThat(e.getAxisErrorResponse().getError().getHttpStatus()).isEqualTo(409));
    }

    @Test
    void uploadedLicenceIsRefusedByTheLicenceProcessor() {
        // The highest ids before the uploads. Later queries count only rows with a larger id,
        // which are the rows this test adds.
        int before = maxId("lic_sources_installed");
        int historyBefore = maxId("aam_update_history");

        // Both uploads send plain text as a file part. The licence processor is expected to refuse
        // both with 422.
        ResponseEntity<String> upload = upload("license/upload", "licence " + suffix);
        ResponseEntity<String> uploadAlf = upload("license/uploadALF", "activation " + suffix);

        assertThat(upload.getStatusCode()).isEqualTo(HttpStatus.UNPROCESSABLE_ENTITY);
        // The refusal body names INVALID_LICENSE_KEY and a STATE member holding INVALID.
        assertThat(upload.getBody()).contains("INVALID_LICENSE_KEY", "\"STATE\"", "INVALID");
        assertThat(uploadAlf.getStatusCode()).isEqualTo(HttpStatus.UNPROCESSABLE_ENTITY);
        // Each upload adds exactly one installed-source row, and both rows end in state 2.
        assertThat(jdbc.queryForList("select state from lic_sources_installed where id > :before", Map.of("before", before), Integer.class))
                .containsExactly(2, 2);
        // coalesce turns an empty table into 0, so this asserts that no licence state row exists
        // at all.
        assertThat(maxId("lic_axis_licence_states")).isZero();
        // No history row with specific event 6 is written after the uploads.
        assertThat(historyRows(historyBefore, 6)).isZero();
    }

    // --- helpers ---

    private static GSAudioJson audio(int tcpPort, int tlsPort, int outStreamPort, int ttl, int[] portRange) {
        // Builds a complete audio body with TCP on, TLS off and a fixed multicast range. portRange
        // is {from, to} or null.
        GSAudioJson json = new GSAudioJson();
        json.setTcpEnabled(true);
        json.setTlsEnabled(false);
        json.setTcpPort(JsonNullable.of(tcpPort));
        json.setTlsPort(JsonNullable.of(tlsPort));
        json.setOutStreamPort(JsonNullable.of(outStreamPort));
        json.setTtl(JsonNullable.of(ttl));
        MCastRangeJson mcast = new MCastRangeJson();
        mcast.setFrom("239.1.0.1");
        mcast.setTo("239.1.0.255");
        json.setMCastRange(JsonNullable.of(mcast));
        PortRangeJson range = null;
        if (portRange != null) {
            range = new PortRangeJson();
            range.setFrom(portRange[0]);
            range.setTo(portRange[1]);
        }
        // A null range is still wrapped with JsonNullable.of, so it is sent as present-but-null
        // rather than undefined.
        json.setPortRange(JsonNullable.of(range));
        return json;
    }

    private static PrivacyBeepJson privacyBeep(NetspkEAamDefaultBool enabled, int interval) {
        PrivacyBeepJson json = new PrivacyBeepJson();
        json.setEnabled(enabled);
        json.setInterval(interval);
        return json;
    }

    private ResponseEntity<String> patch(String path, Object body) {
        // Always uses the admin token and the merge-patch content type. call serialises the body.
        HttpHeaders headers = bearer(token);
        headers.setContentType(MERGE_PATCH);
        return call(HttpMethod.PATCH, BASE + path, headers, body);
    }

    private ResponseEntity<String> upload(String path, String text) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no filename by default. Overriding getFilename makes the multipart
        // writer send the part as a file named licence.key.
        form.add("file", new ByteArrayResource(text.getBytes()) {
            @Override
            public String getFilename() {
                return "licence.key";
            }
        });
        HttpHeaders headers = bearer(token);
        // The form goes out as multipart/form-data under the part name "file".
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return call(HttpMethod.POST, BASE + path, headers, form);
    }


    private int maxId(String table) {
        // Gives 0 for an empty table, so an "id > before" filter then counts every row in it.
        return jdbc.queryForObject("select coalesce(max(id), 0) from " + table, Map.of(), Integer.class);
    }

    private int historyRows(int after, int specificEvent) {
        // Counts the history rows newer than the given id that carry the given specific event.
        return jdbc.queryForObject("select count(*) from aam_update_history where id > :after and specificevent = :event",
                Map.of("after", after, "event", specificEvent), Integer.class);
    }


    private static JsonNode data(ResponseEntity<String> response) throws Exception {
        // Unwraps the "data" member of the response envelope. JsonNode.get returns null when the
        // member is missing.
        return body(response).get("data");
    }
}
