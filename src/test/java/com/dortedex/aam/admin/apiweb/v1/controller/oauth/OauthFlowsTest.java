package com.dortedex.aam.admin.apiweb.v1.controller.oauth;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.config.oauth2.CsrfTokenStore;
import com.dortedex.aam.admin.support.AbstractServerTest;
import com.dortedex.aam.admin.support.TestStandIns;

import java.net.URI;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The browser's sign-in through /oauth, forwarded to the IAM stand-in.
 */
class OauthFlowsTest extends AbstractServerTest {

    /**
     * Sent unencoded in the authorize query. It must be the same in the authorize, handle and
     * token requests.
     */
    private static final String REDIRECT_URI = "http://localhost/login/callback";

    @Autowired
    private CsrfTokenStore csrfTokenStore;

    private static boolean activeAtIam(String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBasicAuth("aam-admin", "aam-admin-secret");
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        Map<?, ?> answer = new RestTemplate().postForObject(TestStandIns.running().iam().getBaseUrl() + "/oauth2/introspect",
                new HttpEntity<>("token=" + token, headers), Map.class);
        return (Boolean) answer.get("active");
    }

    @Test
    void signInSetsTheSessionCookiesAndRevokeEndsTheSession() {
        // The password grant is posted as a form with no cookies. The answer sets the session
        // cookies.
        ResponseEntity<String> signedIn = postForm("/oauth/token",
                Map.of("grant_type", "password", "username", ADMIN, "password", PASSWORDS.get(ADMIN)), new HttpHeaders());
        Map<String, String> cookies = setCookies(signedIn);
        String accessToken = cookies.get("access-token");
        // Taken after sign-in, so the history check below counts only rows written from the revoke
        // onward.
        Integer before = jdbc.queryForObject("select coalesce(max(id), 0) from aam_user_login_history", Map.of(), Integer.class);

        assertThat(signedIn.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(cookies).containsOnlyKeys("access-token", "refresh-token", "csrf-token");
        // The store maps the access token to the same value the csrf-token cookie carries.
        assertThat(csrfTokenStore.retrieveToken(accessToken)).isEqualTo(cookies.get("csrf-token"));
        assertThat(activeAtIam(accessToken)).isTrue();

        HttpHeaders session = cookies(new CookieSession(accessToken, cookies.get("csrf-token")), false);
        // Revoke has an empty form body and relies only on the session cookies and the CSRF value
        // built from them.
        ResponseEntity<String> revoked = postForm("/oauth/revoke", Map.of(), session);

        assertThat(revoked.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(activeAtIam(accessToken)).isFalse();
        // Revoke also removes the CSRF entry that belonged to the access token.
        assertThat(csrfTokenStore.retrieveToken(accessToken)).isNull();
        // Exactly one new login-history row for the admin, with event 1.
        assertThat(jdbc.queryForList("select u.username, h.event from aam_user_login_history h join aam_user u on u.id = h.userid"
                + " where h.id > :before", Map.of("before", before)))
                .containsExactly(Map.of("username", ADMIN, "event", 1));
    }

    @Test
    void authorizationCodeFlowSignsIn() {
        // The GET returns the HTML login form. The query parameters come back in it as fields.
        ResponseEntity<String> form = call(HttpMethod.GET,
                "/oauth/authorize?response_type=code&client_id=web&state=s1&redirect_uri=" + REDIRECT_URI, new HttpHeaders(), null);
        // Posting the form with credentials answers 302 to the redirect URI with a code and the
        // original state.
        ResponseEntity<String> handled = postForm("/oauth/authorize/handle", Map.of("response_type", "code", "client_id", "web",
                "state", "s1", "redirect_uri", REDIRECT_URI, "username", ADMIN, "password", PASSWORDS.get(ADMIN)), new HttpHeaders());
        URI location = handled.getHeaders().getLocation();

        assertThat(form.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(form.getBody()).contains("name=\"redirect_uri\" value=\"" + REDIRECT_URI + "\"");
        assertThat(handled.getStatusCode()).isEqualTo(HttpStatus.FOUND);
        // The code comes first and the state s1 is echoed last.
        assertThat(location.toString()).startsWith(REDIRECT_URI + "?code=").endsWith("&state=s1");

        String code = UriComponentsBuilder.fromUri(location).build().getQueryParams().getFirst("code");
        // Exchanges the code for tokens; the redirect URI must match the one used to get the code.
        ResponseEntity<String> token = postForm("/oauth/token",
                Map.of("grant_type", "authorization_code", "code", code, "redirect_uri", REDIRECT_URI), new HttpHeaders());
        String accessToken = setCookies(token).get("access-token");

        assertThat(token.getStatusCode()).isEqualTo(HttpStatus.OK);
        // The access-token cookie value also works as the token for a web API call.
        assertThat(call(HttpMethod.GET, "/webapi/v1/globalSettings/general", accessToken, null).getStatusCode()).isEqualTo(HttpStatus.OK);
    }
}
