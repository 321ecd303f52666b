/*
 * Relays OAuth authorize, token and revoke requests to an IAM server whose URIs come from
 * IamDataProvider, and hands back its status, body and headers through prepareResponse. Non-2xx
 * replies arrive as HttpStatusCodeException and become a response with the same status and body. A
 * successful token call parses the access and refresh tokens from the JSON body and sets them as
 * HttpOnly cookies, together with a readable CSRF cookie. The CSRF value is stored in
 * CsrfTokenStore under the access token, and revoke later removes it. Token and revoke fall back
 * to the token cookies when no token parameter is given, and they record LOGIN and LOGOUT events
 * through LoginLogUtil.
 */
package com.dortedex.aam.admin.service.oauth;

import com.dortedex.aam.admin.config.oauth2.CsrfTokenStore;
import com.dortedex.aam.admin.config.oauth2.CustomOpaqueTokenIntrospector;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.orm.dao.AamUserLoginHistoryDao;
import com.dortedex.aam.admin.orm.dao.SecRoleMapsDao;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;
import com.dortedex.aam.admin.service.usermanagement.UserManagementService;
import com.dortedex.aam.admin.util.LoginLogUtil;
import com.dortedex.aam.admin.util.usermanagement.IamDataProvider;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamUserEvent;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.net.URI;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseCookie;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

@Service
@Slf4j
public class OauthServiceImpl implements OauthService {

    private final RestTemplate restTemplate;
    /**
     * Used only for the revoke call. It is injected by the revokeRestTemplate qualifier, so it can
     * be configured apart from restTemplate, which serves the other IAM calls.
     */
    private final RestTemplate revokeRestTemplate;
    private final IamDataProvider iamDataProvider;
    private final AamUserDao aamUserDao;
    private final CustomOpaqueTokenIntrospector customOpaqueTokenIntrospector;
    private final SecUsersDao secUsersDao;
    private final SecRoleMapsDao secRoleMapsDao;
    private final UserManagementService userManagementService;
    private final AamUserLoginHistoryDao aamUserLoginHistoryDao;
    private final CsrfTokenStore csrfTokenStore;

    public OauthServiceImpl(
            RestTemplate restTemplate, IamDataProvider iamDataProvider,
            @Qualifier("revokeRestTemplate") RestTemplate revokeRestTemplate, AamUserDao aamUserDao,
            CustomOpaqueTokenIntrospector customOpaqueTokenIntrospector, SecUsersDao secUsersDao,
            SecRoleMapsDao secRoleMapsDao, UserManagementService userManagementService, AamUserLoginHistoryDao aamUserLoginHistoryDao,
            CsrfTokenStore csrfTokenStore) {
        this.restTemplate = restTemplate;
        this.iamDataProvider = iamDataProvider;
        this.revokeRestTemplate = revokeRestTemplate;
        this.aamUserDao = aamUserDao;
        this.customOpaqueTokenIntrospector = customOpaqueTokenIntrospector;
        this.secUsersDao = secUsersDao;
        this.secRoleMapsDao = secRoleMapsDao;
        this.userManagementService = userManagementService;
        this.aamUserLoginHistoryDao = aamUserLoginHistoryDao;
        this.csrfTokenStore = csrfTokenStore;
    }

    @Override
    //forwarding
    public ResponseEntity<?> authorizeHandle(MultiValueMap<String, Object> paramMap) {
        final HttpHeaders headers = new HttpHeaders();
        // The IAM endpoints expect form fields, so the parameter map is sent as an
        // application/x-www-form-urlencoded body.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        final HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<>(paramMap, headers);

        try {
            // The IAM reply is not interpreted here. Its status, body and filtered headers are
            // passed straight back to the caller.
            return prepareResponse(restTemplate.postForEntity(URI.create(iamDataProvider.getAuthorizeHandleUri()), request, String.class));
        } catch (final HttpStatusCodeException e) {
            // thrown if the response status is not 2xx
            return new ResponseEntity<>(e.getResponseBodyAsString(), e.getStatusCode());
        }
    }

    @Override
    //forwarding
    public ResponseEntity<?> authorize(MultiValueMap<String, String> paramMap) {
        try {
            // The request parameters travel in the query string that getAuthorizeUri builds, so no
            // body or content type is needed for this GET.
            final ResponseEntity<?> iamResponse = restTemplate.getForEntity(URI.create(iamDataProvider.getAuthorizeUri(paramMap)), String.class);

            return prepareResponse(iamResponse);
        } catch (final HttpStatusCodeException e) {
            // thrown if the response status is not 2xx
            return new ResponseEntity<>(e.getResponseBodyAsString(), e.getStatusCode());
        }
    }

    @Override
    //forwarding
    public ResponseEntity<?> token(MultiValueMap<String, String> paramMap, HttpServletRequest servletRequest, HttpServletResponse response) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        // Both values are lists, since a MultiValueMap may hold several values per key. Either
        // list is null when the parameter is absent.
        log.info("Token request with grant_type {} and clientId {}", paramMap.get("grant_type"), paramMap.get("client_id"));

        // A refresh grant without an explicit refresh_token takes the token from the refresh-token
        // cookie. If that cookie is missing, null is added. The key then still exists, so the
        // login logging below is skipped as well.
        if (paramMap.containsKey("grant_type") && paramMap.get("grant_type").contains("refresh_token")
                && !paramMap.containsKey("refresh_token")) {
            String refreshToken = extractTokenFromCookie(servletRequest, "refresh-token");
            paramMap.add("refresh_token", refreshToken);
        }

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(paramMap, headers);

        try {
            var iamResponse = restTemplate.exchange(
                    iamDataProvider.getTokenUri(),
                    HttpMethod.POST,
                    request,
                    String.class
            );
            // Only 2xx replies set cookies and log the login. Any other status that reaches this
            // point is relayed with no cookies set.
            if (iamResponse.getStatusCode().is2xxSuccessful()) {
                // Either value is null when the body is not valid JSON or lacks the key. A missing
                // refresh_token only means no refresh cookie is set.
                String accessToken = getAttrFromResponse(iamResponse, "access_token");
                String refreshToken = getAttrFromResponse(iamResponse, "refresh_token");

                //case refresh token is not skip login logging.
                if (!paramMap.containsKey("refresh_token")) {
                    //login tracking LOGIN
                    LoginLogUtil.log(NetspkEAamUserEvent.LOGIN, accessToken, customOpaqueTokenIntrospector,
                            aamUserLoginHistoryDao, secUsersDao, aamUserDao, secRoleMapsDao, userManagementService);
                }

                // The cookies are written on the servlet response directly, not on the returned
                // entity. They accompany whatever body prepareResponse relays.
                addCookies(response, accessToken, refreshToken);
            }

            return prepareResponse(iamResponse);
        } catch (HttpStatusCodeException e) {
            return new ResponseEntity<>(e.getResponseBodyAsString(), e.getStatusCode());
        }
    }

    @Override
    //forwarding
    public ResponseEntity<?> revoke(MultiValueMap<String, Object> paramMap, HttpServletRequest servletRequest) {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        // If the caller gave no token and there is no access-token cookie, the request goes to IAM
        // without a token. The logout logging and CSRF removal below are then skipped.
        if (!paramMap.containsKey("token")) {
            String accessToken = extractTokenFromCookie(servletRequest, "access-token");
            if (accessToken != null) {
                paramMap.add("token", accessToken);
            }
        }

        final HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<>(paramMap, headers);

        try {
            //case access token is not exists skip logout loging.
            if (paramMap.containsKey("token")) {
                //login tracking LOGOUT
                String accessToken = paramMap.toSingleValueMap().get("token").toString();
                // Logging and CSRF removal run before the IAM revoke call. They therefore take
                // effect even if IAM then rejects the revoke with a non-2xx status.
                LoginLogUtil.log(NetspkEAamUserEvent.LOGOUT, accessToken, customOpaqueTokenIntrospector,
                        aamUserLoginHistoryDao, secUsersDao, aamUserDao, secRoleMapsDao, userManagementService);
                //delete token from store
                csrfTokenStore.invalidateCsrfToken(accessToken);
            }

            // Unlike the other calls, revoke goes through revokeRestTemplate.
            return prepareResponse(revokeRestTemplate.postForEntity(URI.create(iamDataProvider.getRevokeUri()), request, String.class));
        } catch (final HttpStatusCodeException e) {
            // thrown if the response status is not 2xx
            return new ResponseEntity<>(e.getResponseBodyAsString(), e.getStatusCode());
        }
    }

    /**
     * Builds a fresh header set from the IAM reply. asSingleValueMap keeps only the first value of
     * each header. Transfer-Encoding keeps its key but gets a null value instead of the IAM's
     * value, so the upstream encoding is not passed on. The body and status are copied unchanged.
     */
    private static ResponseEntity<?> prepareResponse(final ResponseEntity<?> iamResponse) {
        final HttpHeaders headers = new HttpHeaders();
        iamResponse.getHeaders()
                .asSingleValueMap()
                .forEach((key, value) -> {
                    if (key.equals(HttpHeaders.TRANSFER_ENCODING)) {
                        headers.add(key, null);
                    } else {
                        headers.add(key, value);
                    }
                });

        return new ResponseEntity<>(iamResponse.getBody(), headers, iamResponse.getStatusCode());
    }

    /**
     * Parses the whole body as a JSON object on every call. It returns null on a parse error or a
     * missing key. A null body throws NullPointerException, which is not caught. Non-string values
     * are turned into text, so expires_in 3600 yields "3600".
     */
    private String getAttrFromResponse(final ResponseEntity<?> response, String name) {
        final Map<String, Object> result;
        try {
            result = new ObjectMapper().readValue(Objects.requireNonNull(response.getBody()).toString(),
                    new TypeReference<Map<String, Object>>() {});
        } catch (JsonProcessingException e) {
            return null;
        }
        return Objects.toString(result.get(name), null);
    }

    /**
     * Returns the value of the first cookie with a matching name. It returns null when the request
     * has no cookies or none match.
     */
    private String extractTokenFromCookie(HttpServletRequest req, String name) {
        if (req.getCookies() != null) {
            for (Cookie c : req.getCookies()) {
                if (c.getName().equals(name))
                    return c.getValue();
            }
        }
        return null;
    }

    /**
     * The access-token cookie is always set. The refresh-token cookie is set only when IAM
     * returned a refresh token. All cookies are Secure, SameSite Strict and scoped to path "/".
     */
    private void addCookies(HttpServletResponse response, String accessToken, String refreshToken) {
        ResponseCookie accessCookie = ResponseCookie.from("access-token", accessToken)
                .httpOnly(true)
                .secure(true)
                .path("/")
                .sameSite(org.springframework.boot.web.server.Cookie.SameSite.STRICT.attributeValue())
                .build();
        response.addHeader(HttpHeaders.SET_COOKIE, accessCookie.toString());

        if (refreshToken != null) {
            ResponseCookie refreshCookie = ResponseCookie.from("refresh-token", refreshToken)
                    .httpOnly(true)
                    .secure(true)
                    .path("/")
                    .sameSite(org.springframework.boot.web.server.Cookie.SameSite.STRICT.attributeValue())
                    .build();
            response.addHeader(HttpHeaders.SET_COOKIE, refreshCookie.toString());
        }

        // Generate and add CSRF token
        final String csrfToken = UUID.randomUUID().toString();
        // Unlike the token cookies, this cookie is not HttpOnly, so browser script can read the
        // value and send it back with later requests.
        ResponseCookie csrfCookie = ResponseCookie.from("csrf-token", csrfToken)
                .httpOnly(false)
                .secure(true)
                .path("/")
                .sameSite(org.springframework.boot.web.server.Cookie.SameSite.STRICT.attributeValue())
                .build();
        response.addHeader(HttpHeaders.SET_COOKIE, csrfCookie.toString());

        // The CSRF value is keyed by the access token. A new token response for the same access
        // token replaces the entry, and revoke removes it by that same token.
        csrfTokenStore.storeToken(accessToken, csrfToken);
    }

}
