/*
 * Wraps another BearerTokenResolver. For any request whose URI matches an Ant pattern in the
 * whitelist it returns no token, and for every other request it delegates.
 */
package com.dortedex.aam.admin.config;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;

import org.springframework.security.oauth2.server.resource.web.BearerTokenResolver;
import org.springframework.util.AntPathMatcher;

public class WhitelistAwareBearerTokenResolver implements BearerTokenResolver {

    private final BearerTokenResolver delegate;
    /**
     * In Ant patterns, "**" spans several path segments and "*" matches a single segment.
     */
    private final AntPathMatcher matcher = new AntPathMatcher();
    private final String[] whitelist;

    public WhitelistAwareBearerTokenResolver(BearerTokenResolver delegate, String[] whitelist) {
        this.delegate = delegate;
        this.whitelist = whitelist;
    }

    @Override
    public String resolve(HttpServletRequest request) {
        String path = request.getRequestURI();

        // Condition to skip token check
        boolean isWhitelisted = Arrays.stream(whitelist).anyMatch(pattern -> matcher.match(pattern, path));
        if (isWhitelisted) {
            // Returning null means "no token", so bearer authentication is skipped even if an
            // Authorization header is present.
            return null;
        }

        return delegate.resolve(request);
    }
}
