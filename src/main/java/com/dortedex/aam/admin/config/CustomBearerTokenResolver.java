/*
 * Resolves the access token for resource-server authentication from the header first and the
 * cookie second, so an explicit header always wins over a browser cookie.
 */
package com.dortedex.aam.admin.config;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.security.oauth2.server.resource.web.BearerTokenResolver;
import org.springframework.security.oauth2.server.resource.web.DefaultBearerTokenResolver;

/**
 * The access token of the Authorization header (Bearer), else of the access-token cookie that the
 * token endpoint sets for the browser.
 */
public class CustomBearerTokenResolver implements BearerTokenResolver {

    public static final String ACCESS_TOKEN_COOKIE = "access-token";

    private final DefaultBearerTokenResolver headerResolver = new DefaultBearerTokenResolver();

    @Override
    public String resolve(HttpServletRequest request) {
        // The default resolver reads only the Authorization header here, and it throws for a
        // malformed Bearer value rather than falling back to the cookie.
        String token = headerResolver.resolve(request);
        if (token != null) {
            return token;
        }
        // getCookies returns null, not an empty array, when the request carries no cookies.
        if (request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (ACCESS_TOKEN_COOKIE.equals(cookie.getName()) && !cookie.getValue().isBlank()) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }
}
