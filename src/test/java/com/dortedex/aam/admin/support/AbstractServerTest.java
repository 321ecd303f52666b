/*
 * Gives server tests a started application on a random port and its database through
 * NamedParameterJdbcTemplate. It also provides three ways of calling the application: a Bearer
 * token from the IAM server that TestStandIns runs, a browser-style session with cookies, and HTTP
 * Digest for the Operational API. token and signIn both take passwords from PASSWORDS. call and
 * postForm send the requests; cookies rebuilds the session's headers from what signIn returned.
 * callApi makes the Digest exchange, and apiUser creates its account once per JVM.
 */
package com.dortedex.aam.admin.support;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSSiteApiJson;
import com.dortedex.aam.admin.service.GlobalSettingsService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.common.encrypt.EncryptUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseCookie;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Base of the tests that run the whole server (random port, real database) with the host stand-ins
 * (IAM started in this JVM, see TestStandIns). Offers IAM tokens, authenticated calls of /webapi
 * (Bearer header or a browser's cookie session) and of /api (HTTP Digest).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class AbstractServerTest {

    /** In the group Administrators (S-1-5-32-544): every permission. */
    public static final String ADMIN = "admin";
    /** In a group that is no application group: signed in, no permission. */
    public static final String VIEWER = "viewer";

    /**
     * Each user's password, used both for the IAM token request and for sign-in at the server's
     * own token endpoint.
     */
    protected static final Map<String, String> PASSWORDS = Map.of(ADMIN, "admin-pass", VIEWER, "viewer-pass");

    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Cached after the first apiUser call and shared by all test classes in this JVM; apiUser is
     * synchronized so only one account gets created.
     */
    private static ApiUser apiUser;

    /** A user of the Operational API: HTTP Digest in the realm NnLibRealm, role Operational API (AAM_MUTE_API). */
    public record ApiUser(String login, String password) {
    }

    /** A browser's session: the access-token and csrf-token cookies the token endpoint sets. */
    public record CookieSession(String accessToken, String csrfToken) {
    }

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected NamedParameterJdbcTemplate jdbc;

    @Autowired
    protected ApplicationContext context;

    @DynamicPropertySource
    static void hostStandIns(DynamicPropertyRegistry registry) {
        // Given as a supplier, so the IAM URL is read when the application context is built, after
        // TestStandIns has started the server.
        registry.add("iam.url", () -> TestStandIns.running().iam().getBaseUrl());
    }

    /**
     * A fresh access token of a stand-in user (password grant at the IAM stand-in).
     */
    protected static String token(String user) {
        // The request goes straight to the IAM server, not through the application, so it uses a
        // new RestTemplate instead of the one bound to the random port; a refused grant throws
        // there.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("grant_type", "password");
        form.add("username", user);
        form.add("password", PASSWORDS.get(user));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        Map<?, ?> answer = new RestTemplate().postForObject(TestStandIns.running().iam().getBaseUrl() + "/oauth2/token",
                new HttpEntity<>(form, headers), Map.class);
        return (String) answer.get("access_token");
    }

    protected static HttpHeaders bearer(String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token);
        return headers;
    }

    /**
     * Calls the server with the token in the Authorization header (none for a null token); a body
     * other than a String is sent as JSON.
     */
    protected ResponseEntity<String> call(HttpMethod method, String path, String token, Object body) {
        // A null token sends empty headers, which lets tests check how unauthenticated calls are
        // answered.
        return call(method, path, token == null ? new HttpHeaders() : bearer(token), body);
    }

    protected ResponseEntity<String> call(HttpMethod method, String path, HttpHeaders headers, Object body) {
        // The JSON content type is only set when there is a body and none was given, so form posts
        // and custom types are kept; this changes the caller's headers object.
        if (body != null && headers.getContentType() == null) {
            headers.setContentType(MediaType.APPLICATION_JSON);
        }
        // TestRestTemplate hands back 4xx and 5xx answers instead of throwing, so tests can assert
        // on those statuses.
        return rest.exchange(path, method, new HttpEntity<>(body, headers), String.class);
    }

    /** Posts the fields as a URL-encoded form. */
    protected ResponseEntity<String> postForm(String path, Map<String, String> fields, HttpHeaders headers) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        fields.forEach(form::add);
        // Overwrites any content type already in the given headers.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(form, headers), String.class);
    }

    /** The cookies an answer sets: name to value. */
    protected static Map<String, String> setCookies(ResponseEntity<?> answer) {
        Map<String, String> cookies = new LinkedHashMap<>();
        for (String header : answer.getHeaders().getOrEmpty(HttpHeaders.SET_COOKIE)) {
            // Keeps the part before the first semicolon, then splits at the first equals sign
            // only, so a value that itself contains an equals sign stays whole; a cookie set twice
            // keeps its last value.
            String[] pair = header.split(";", 2)[0].split("=", 2);
            cookies.put(pair[0], pair[1]);
        }
        return cookies;
    }

    /**
     * Signs the user in at the server's token endpoint (POST /oauth/token), as the browser does: the
     * session's cookies, with the CSRF token stored for the access token.
     */
    protected CookieSession signIn(String user) {
        // The same password grant as token, but sent to the application, which answers with
        // cookies instead of a token in the body.
        ResponseEntity<String> answer = postForm("/oauth/token",
                Map.of("grant_type", "password", "username", user, "password", PASSWORDS.get(user)), new HttpHeaders());
        if (!answer.getStatusCode().is2xxSuccessful()) {
            throw new IllegalStateException("Sign-in failed: " + answer);
        }
        Map<String, String> cookies = setCookies(answer);
        return new CookieSession(cookies.get("access-token"), cookies.get("csrf-token"));
    }

    /**
     * The headers a browser sends in the session: the access-token cookie and, if asked, the
     * X-CSRF-TOKEN header that state-changing requests need.
     */
    protected static HttpHeaders cookies(CookieSession session, boolean withCsrfHeader) {
        HttpHeaders headers = new HttpHeaders();
        // Only the access-token cookie is sent; the CSRF token travels as a header, and only when
        // the caller asks.
        headers.add(HttpHeaders.COOKIE, ResponseCookie.from("access-token", session.accessToken()).build().toString());
        if (withCsrfHeader) {
            headers.add("X-CSRF-TOKEN", session.csrfToken());
        }
        return headers;
    }

    /** Switches the site's Operational API on or off, as PATCH /webapi/v1/globalSettings/siteApi does. */
    protected void siteApi(boolean enabled) {
        GSSiteApiJson json = new GSSiteApiJson();
        json.setEnabled(enabled);
        context.getBean(GlobalSettingsService.class).updateSiteApi(json);
    }

    /**
     * An Operational API user of this test JVM (made once: sec_users row, role Operational API,
     * HA1 for NnLibRealm), as PATCH /webapi/v1/globalSettings/siteApi stores the site's; the site's
     * Operational API is switched on.
     */
    protected synchronized ApiUser apiUser() {
        // Runs on every call, not only the first, because tests can switch the Operational API off
        // with siteApi(false).
        siteApi(true);
        if (apiUser == null) {
            // The random login keeps the account distinct from those of earlier runs on the same
            // database.
            ApiUser user = new ApiUser("api-" + UUID.randomUUID().toString().substring(0, 8), "api-pass");
            Integer userId = jdbc.queryForObject(
                    "insert into sec_users (login, name, owner_type, owner_id) values (:login, :login, 0, 0) returning id",
                    Map.of("login", user.login()), Integer.class);
            jdbc.update("insert into sec_role_maps (roleid, sourcetype, sourceid) select id, 0, :userId from sec_role where name = 'Operational API'",
                    Map.of("userId", userId));
            // The stored hash is computed from login, realm NnLibRealm and password, the same
            // values the Digest answer in callApi is built from.
            jdbc.update("insert into sec_users_digest_hash (userid, realmid, hash) select :userId, id, :hash from sec_digest_realms where realm = 'NnLibRealm'",
                    Map.of("userId", userId, "hash", EncryptUtils.getDigestHash(user.login(), "NnLibRealm", user.password())));
            apiUser = user;
        }
        return apiUser;
    }

    /**
     * Calls /api/** (or /vapix/**) with HTTP Digest: takes the challenge of an unauthenticated try,
     * then sends the answer. A null user sends no credentials. Headers may be null.
     */
    protected ResponseEntity<String> callApi(HttpMethod method, String path, ApiUser user, HttpHeaders headers, Object body) {
        // The caller's headers are copied into a new object for each of the two requests, because
        // call may add a content type to the headers it is given.
        HttpHeaders first = new HttpHeaders();
        if (headers != null) {
            first.addAll(headers);
        }
        ResponseEntity<String> challenge = call(method, path, first, body);
        // Only a 401 answer to the first try is answered with credentials; any other answer, or a
        // null user, is returned as it is.
        if (user == null || challenge.getStatusCode() != HttpStatus.UNAUTHORIZED) {
            return challenge;
        }
        List<String> wwwAuthenticate = challenge.getHeaders().get(HttpHeaders.WWW_AUTHENTICATE);
        HttpHeaders second = new HttpHeaders();
        if (headers != null) {
            second.addAll(headers);
        }
        // The answer is built from the first WWW-Authenticate header, the method and the path as
        // sent; the body goes out again with the second request.
        second.set(HttpHeaders.AUTHORIZATION,
                Digest.authorization(wwwAuthenticate.getFirst(), method.name(), path, user.login(), user.password()));
        return call(method, path, second, body);
    }

    /** Calls /api/** as the Operational API user, sending a body as JSON. */
    protected ResponseEntity<String> api(HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        if (body != null) {
            headers.setContentType(MediaType.APPLICATION_JSON);
        }
        return callApi(method, path, apiUser(), headers, body);
    }

    /** The JSON body of a 200 answer. */
    protected static JsonNode body(ResponseEntity<String> response) throws Exception {
        // A status other than 200 fails here with the body as the message, so a test sees the
        // error the server returned.
        assertThat(response.getStatusCode()).as(response.getBody()).isEqualTo(HttpStatus.OK);
        return JSON.readTree(response.getBody());
    }

    /** The item of a JSON list with this id. */
    protected static JsonNode byId(JsonNode list, String id) {
        for (JsonNode item : list) {
            // Ids are compared as text, so numeric ids and string ids in the JSON match the same
            // way.
            if (item.get("id").asText().equals(id)) {
                return item;
            }
        }
        throw new AssertionError(id + " not in " + list);
    }

    /** Runs an insert and gives the id of the new row. */
    protected int insertRow(String sql, Map<String, ?> params) {
        // Appends returning id itself, so the given SQL must be a single insert with no returning
        // clause of its own.
        return jdbc.queryForObject(sql + " returning id", params, Integer.class);
    }
}
