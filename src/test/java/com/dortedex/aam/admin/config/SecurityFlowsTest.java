/*
 * Drives the server's security rules end to end over HTTP and checks their effects in the
 * database. It covers bearer failures counted per forwarded client address until a ban rule and a
 * history row appear, known tokens refused without counting, and permission and licence refusals.
 * It also covers Digest-only Operational API access that depends on the siteApi setting, CSRF on
 * cookie sessions, login recording, and the history rows written by logged calls. Requests and
 * queries go through the call, callApi, token, signIn, cookies and jdbc members of
 * AbstractServerTest. maxHistoryId marks the newest history row, so each test reads only the rows
 * it caused.
 */
package com.dortedex.aam.admin.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.config.oauth2.CsrfTokenStore;
import com.dortedex.aam.admin.support.AbstractServerTest;
import com.dortedex.aam.admin.util.LoginAttemptService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * The security flows through the real filter chains: /webapi (IAM bearer token, licence check,
 * CSRF check of cookie sessions, failed-attempt counting and ban), @Authorize, @ConfigurationLog
 * and the Digest-protected Operational API.
 */
class SecurityFlowsTest extends AbstractServerTest {

    private static final String GENERAL = "/webapi/v1/globalSettings/general";
    private static final String CALENDAR = "/webapi/v1/globalSettings/calendar";
    /**
     * PUT body shared by the CSRF test and the history test; the server only needs to accept these
     * values.
     */
    private static final Map<String, Integer> CALENDAR_BODY = Map.of("startingDay", 1, "queueTimeout", 600);

    @Autowired
    private LoginAttemptService loginAttemptService;

    @Autowired
    private CsrfTokenStore csrfTokenStore;

    /**
     * nextInt's upper bound is exclusive, so each of the last three octets falls in 1–254, for
     * example 10.37.200.4. A fresh address per test keeps counters and bans from other runs off
     * this test.
     */
    private static String randomClientAddress() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return "10." + random.nextInt(1, 255) + "." + random.nextInt(1, 255) + "." + random.nextInt(1, 255);
    }

    /**
     * The forwarded header supplies the client address that the attempt counter and the ban rule
     * are keyed on, as the isBlocked and net_ip_filter_rule checks below show.
     */
    private static HttpHeaders from(String clientAddress, String token) {
        HttpHeaders headers = bearer(token);
        headers.set("X-Forwarded-For", clientAddress);
        return headers;
    }

    private int maxHistoryId() {
        // coalesce yields 0 on an empty table, so a later "id > before" then selects every row.
        Integer id = jdbc.queryForObject("select coalesce(max(id), 0) from aam_update_history", Map.of(), Integer.class);
        return id;
    }

    @Test
    void badTokenIsRefusedCountedAndTheAddressBannedAtTheLimit() {
        String address = randomClientAddress();
        int historyBefore = maxHistoryId();

        // The loop runs MAX_ATTEMPTS - 1 times. If the limit were 5, four refusals would leave the
        // address unblocked with no filter rule, and the single call below would be the fifth and
        // reach the limit.
        for (int i = 1; i < LoginAttemptService.MAX_ATTEMPTS; i++) {
            ResponseEntity<String> answer = call(HttpMethod.GET, GENERAL, from(address, "no-such-token"), null);
            assertThat(answer.getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
            assertThat(answer.getHeaders().getFirst(HttpHeaders.WWW_AUTHENTICATE)).startsWith("Bearer");
        }
        assertThat(loginAttemptService.isBlocked(address)).isFalse();
        assertThat(jdbc.queryForList("select id from net_ip_filter_rule where srcipaddr = :ip", Map.of("ip", address))).isEmpty();

        // Only the side effects of this last call matter, so its status is not checked.
        call(HttpMethod.GET, GENERAL, from(address, "no-such-token"), null);

        assertThat(loginAttemptService.isBlocked(address)).isTrue();
        // containsExactly means the ban is exactly one automatic rule for port 443 on this
        // address.
        assertThat(jdbc.queryForList("select port, auto from net_ip_filter_rule where srcipaddr = :ip", Map.of("ip", address)))
                .containsExactly(Map.of("port", 443, "auto", true));
        // The filter keeps only rows after the mark with specificevent 16. contains allows other
        // such rows written at the same time.
        List<Map<String, Object>> history = jdbc.queryForList(
                "select objecttype, event, specificevent, specific from aam_update_history where id > :before and specificevent = 16",
                Map.of("before", historyBefore));
        assertThat(history).contains(Map.of("objecttype", 1, "event", 0, "specificevent", 16, "specific", "{\"auto\":\"true\"}"));
    }

    @Test
    void tokenOfAKnownSessionIsRefusedButNotCounted() {
        String address = randomClientAddress();
        // A per-run token stored in the CSRF token store, which the server then treats as a known
        // session token.
        String expired = "expired-" + UUID.randomUUID();
        csrfTokenStore.storeToken(expired, "csrf");

        // MAX_ATTEMPTS refusals, enough to ban an address in the previous test, yet this address
        // must stay unblocked.
        for (int i = 0; i < LoginAttemptService.MAX_ATTEMPTS; i++) {
            assertThat(call(HttpMethod.GET, GENERAL, from(address, expired), null).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        }

        assertThat(loginAttemptService.isBlocked(address)).isFalse();
    }

    @Test
    void userWithoutThePermissionIsRefused() {
        // The same path is read by both users. The refusal is a 401 whose JSON body names the
        // missing permission, while ADMIN gets 200.
        ResponseEntity<String> refused = call(HttpMethod.GET, CALENDAR, token(VIEWER), null);
        ResponseEntity<String> allowed = call(HttpMethod.GET, CALENDAR, token(ADMIN), null);

        assertThat(refused.getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(refused.getBody()).contains("\"httpStatus\":401", "AAM_GLOBAL_SETTINGS_READ");
        assertThat(allowed.getStatusCode()).isEqualTo(HttpStatus.OK);
    }

    @Test
    void licensedPathIsRefusedWithoutLicence() {
        // Even ADMIN gets 403, not 401, on this licensed path, because the test server runs
        // without a licence.
        assertThat(call(HttpMethod.GET, "/webapi/v1/globalSettings/audio", token(ADMIN), null).getStatusCode())
                .isEqualTo(HttpStatus.FORBIDDEN);
    }

    @Test
    void operationalApiTakesDigestCredentialsOnly() {
        String path = "/api/v1.2/visualProfiles";

        // Digest credentials succeed. No credentials draw a Digest challenge. A wrong password and
        // a valid web bearer token are both refused, so web logins never open the Operational API.
        ResponseEntity<String> withDigest = callApi(HttpMethod.GET, path, apiUser(), null, null);
        ResponseEntity<String> without = callApi(HttpMethod.GET, path, null, null, null);
        ResponseEntity<String> wrongPassword = callApi(HttpMethod.GET, path, new ApiUser(apiUser().login(), "wrong"), null, null);
        ResponseEntity<String> withBearer = call(HttpMethod.GET, path, token(ADMIN), null);

        assertThat(withDigest.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(without.getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(without.getHeaders().getFirst(HttpHeaders.WWW_AUTHENTICATE)).startsWith("Digest realm=\"NnLibRealm\"");
        assertThat(wrongPassword.getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(withBearer.getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
    }

    @Test
    void operationalApiAnswersOnlyWhileTheSiteApiIsOn() {
        String path = "/api/v1.2/targets";
        ApiUser user = apiUser();
        HttpHeaders headers = bearer(token(ADMIN));
        // The siteApi PATCH takes a JSON merge-patch body.
        headers.setContentType(MediaType.valueOf("application/merge-patch+json"));

        // All four calls run before any assertion, so the API is switched back on even when the
        // check of the "off" state fails, and later tests find it enabled.
        ResponseEntity<String> off = call(HttpMethod.PATCH, "/webapi/v1/globalSettings/siteApi", headers, "{\"enabled\":false}");
        ResponseEntity<String> whileOff = callApi(HttpMethod.GET, path, user, null, null);
        ResponseEntity<String> on = call(HttpMethod.PATCH, "/webapi/v1/globalSettings/siteApi", headers, "{\"enabled\":true}");
        ResponseEntity<String> whileOn = callApi(HttpMethod.GET, path, user, null, null);

        assertThat(off.getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
        // Valid credentials get 403 while the site API is off, not 401.
        assertThat(whileOff.getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
        assertThat(on.getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
        assertThat(whileOn.getStatusCode()).isEqualTo(HttpStatus.OK);
    }

    @Test
    void cookieSessionNeedsTheCsrfTokenToChangeThings() {
        // signIn yields the session cookies. cookies(session, false) leaves the CSRF token out,
        // cookies(session, true) adds it.
        CookieSession session = signIn(ADMIN);

        ResponseEntity<String> withoutCsrf = call(HttpMethod.PUT, CALENDAR, cookies(session, false), CALENDAR_BODY);
        ResponseEntity<String> readWithoutCsrf = call(HttpMethod.GET, CALENDAR, cookies(session, false), null);
        ResponseEntity<String> withCsrf = call(HttpMethod.PUT, CALENDAR, cookies(session, true), CALENDAR_BODY);

        assertThat(withoutCsrf.getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
        // A read passes without the token; only the changing PUT is refused.
        assertThat(readWithoutCsrf.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(withCsrf.getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);
    }

    @Test
    void signInAddsTheDirectoryUserAndRecordsTheLogin() {
        // Marks the newest login row so that only this sign-in's row is matched.
        Integer before = jdbc.queryForObject("select coalesce(max(id), 0) from aam_user_login_history", Map.of(), Integer.class);

        signIn(VIEWER);

        // The user is found by SID, and its login row must be newer than the mark. containsExactly
        // asserts one joined row with these stored values.
        assertThat(jdbc.queryForList("select u.username, u.fullname, u.isdomain, h.event from aam_user u"
                        + " join aam_user_login_history h on h.userid = u.id where u.sid = :sid and h.id > :before",
                Map.of("sid", "S-1-5-21-1000-1002", "before", before)))
                .containsExactly(Map.of("username", "viewer", "fullname", "Viewer", "isdomain", false, "event", 0));
    }

    @Test
    void loggedCallWritesOneHistoryRowOnlyWhenItSucceeds() {
        int before = maxHistoryId();
        // The site whose uuid matches the global property row. Its id is expected as both siteid
        // and objectid of the history row.
        Integer siteId = jdbc.queryForObject(
                "select s.id from aam_site s join aam_global_prop g on g.uuid = s.uuid", Map.of(), Integer.class);

        // The refused call comes first. containsExactly below then proves the 401 wrote no row and
        // the accepted PUT wrote exactly one.
        assertThat(call(HttpMethod.PUT, CALENDAR, token(VIEWER), CALENDAR_BODY).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(call(HttpMethod.PUT, CALENDAR, token(ADMIN), CALENDAR_BODY).getStatusCode()).isEqualTo(HttpStatus.NO_CONTENT);

        List<Map<String, Object>> rows = jdbc.queryForList(
                "select siteid, objecttype, objectid, event, ownertype, specificevent, specific from aam_update_history"
                        + " where id > :before and specificevent = 3", Map.of("before", before));
        Map<String, Object> expected = new HashMap<>(Map.of("siteid", siteId, "objecttype", 1, "objectid", siteId,
                "event", 1, "ownertype", 1, "specificevent", 3));
        // Map.of rejects null values, so the null "specific" entry goes into a HashMap.
        expected.put("specific", null);
        assertThat(rows).containsExactly(expected);
    }

    @Test
    void loggedInsertTakesTheReturnedIdAndLoggedDeleteTheAttributesReadBeforehand() throws Exception {
        // An 8-character slice of a random UUID keeps the customId unique across runs.
        String customId = "log-" + UUID.randomUUID().toString().substring(0, 8);
        int before = maxHistoryId();

        ResponseEntity<String> created = callApi(HttpMethod.POST, "/api/v1.2/audioSessions", apiUser(), null,
                Map.of("type", "HTTP", "customId", customId, "targets", List.of("zon_1")));
        // The id from the creation response is what the history rows carry as objectid.
        int sessionId = new ObjectMapper().readTree(created.getBody()).get("id").asInt();
        ResponseEntity<String> deleted = callApi(HttpMethod.DELETE, "/api/v1.2/audioSessions/custom/" + customId, apiUser(), null, null);

        assertThat(created.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(deleted.getStatusCode()).isEqualTo(HttpStatus.OK);
        // Ordering by id puts the insert row first and the delete row second.
        List<Map<String, Object>> rows = jdbc.queryForList("select objecttype, objectid, event, ownertype, specific"
                + " from aam_update_history where id > :before and objectid = :id order by id", Map.of("before", before, "id", sessionId));
        assertThat(rows).hasSize(2);
        assertThat(rows.get(0)).containsEntry("event", 0).containsEntry("objecttype", 2).containsEntry("ownertype", 0)
                .containsEntry("specific", null);
        assertThat(rows.get(1)).containsEntry("event", 2);
        // properties() keeps the JSON field order. The delete row's "specific" must hold exactly
        // these three keys in this order, with the session's values.
        assertThat(new ObjectMapper().readTree((String) rows.get(1).get("specific")).properties())
                .extracting(Map.Entry::getKey).containsExactly("customId", "name", "type");
        assertThat((String) rows.get(1).get("specific")).contains("\"customId\":\"" + customId + "\"", "\"name\":\"API audio session\"");
    }
}
