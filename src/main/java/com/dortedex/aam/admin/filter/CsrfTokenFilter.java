/*
 * Runs once per request after authentication, because it reads the Authentication in
 * SecurityContextHolder. It checks the token against the value that CsrfTokenStore holds under the
 * access token. On a mismatch it reports the client address to LoginAttemptService, and when that
 * address is blocked it hands it to IpFilterUtil with NetIpFilterService. If the filter ran before
 * the bearer authentication, the request would pass unchecked.
 */
package com.dortedex.aam.admin.filter;

import com.dortedex.aam.admin.config.oauth2.CsrfTokenStore;
import com.dortedex.aam.admin.util.LoginAttemptService;
import com.dortedex.aam.admin.util.ipfilter.IpFilterUtil;

import cz.nn.admin.service.ipfilters.NetIpFilterService;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpHeaders;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.server.resource.authentication.BearerTokenAuthentication;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Checks the CSRF token of state-changing requests that a browser authenticated with the
 * access-token cookie: the X-CSRF-TOKEN header must equal the token stored for the access token
 * (the csrf-token cookie's value). A missing or wrong one is refused with 403 and counted as a
 * failed attempt of the client address, which is banned once blocked. Requests carrying the token
 * in a Bearer Authorization header cannot be forged by another site and pass.
 */
@Slf4j
public class CsrfTokenFilter extends OncePerRequestFilter {

    /**
     * Name of the request header read for the submitted token.
     */
    public static final String CSRF_HEADER = "X-CSRF-TOKEN";

    /**
     * Set.of lookup is case sensitive, so only these upper-case names skip the check.
     */
    private static final Set<String> SAFE_METHODS = Set.of("GET", "HEAD", "OPTIONS", "TRACE");

    private final CsrfTokenStore csrfTokenStore;
    private final LoginAttemptService loginAttemptService;
    private final NetIpFilterService netIpFilterService;

    public CsrfTokenFilter(CsrfTokenStore csrfTokenStore, LoginAttemptService loginAttemptService,
            NetIpFilterService netIpFilterService) {
        this.csrfTokenStore = csrfTokenStore;
        this.loginAttemptService = loginAttemptService;
        this.netIpFilterService = netIpFilterService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Passes on a safe method, on no authentication or one that is not a
        // BearerTokenAuthentication, or on an Authorization header that starts with Bearer. The
        // early return is what lets the pattern variable bearer be used after this if.
        if (SAFE_METHODS.contains(request.getMethod())
                || !(authentication instanceof BearerTokenAuthentication bearer)
                || isBearerHeader(request.getHeader(HttpHeaders.AUTHORIZATION))) {
            filterChain.doFilter(request, response);
            return;
        }
        // The raw access-token value is the store key. If no CSRF value comes back, the check
        // below refuses the request.
        String expected = csrfTokenStore.retrieveToken(bearer.getToken().getTokenValue());
        String given = request.getHeader(CSRF_HEADER);
        // Nulls are tested first because getBytes would throw on them. MessageDigest.isEqual
        // compares the UTF-8 bytes without stopping at the first differing byte, and unequal
        // lengths return false.
        if (expected != null && given != null
                && MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), given.getBytes(StandardCharsets.UTF_8))) {
            filterChain.doFilter(request, response);
            return;
        }
        // The servlet peer address is the key both for counting and for banning.
        String ip = request.getRemoteAddr();
        log.warn("CSRF token missing or wrong: {} {} from {}", request.getMethod(), request.getRequestURI(), ip);
        // The failure is counted before the block test, so this attempt itself can push the
        // address over the limit.
        loginAttemptService.incrementFailAttempt(ip);
        // Boolean.TRUE.equals treats a null answer as not blocked.
        if (Boolean.TRUE.equals(loginAttemptService.isBlocked(ip))) {
            IpFilterUtil.banIp(ip, netIpFilterService);
        }
        // Ends the request here with 403 without calling the chain, so no later handler runs.
        response.sendError(HttpServletResponse.SC_FORBIDDEN, "Invalid CSRF token");
    }

    private static boolean isBearerHeader(String authorization) {
        // Case-insensitive match of the first seven characters, including the space. For example,
        // "bearer xyz" matches, while "Bearer" alone does not, because regionMatches returns false
        // when the region runs past the end.
        return authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7);
    }
}
