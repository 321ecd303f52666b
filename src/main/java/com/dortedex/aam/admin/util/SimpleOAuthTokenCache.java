/*
 * Remembers the principals of introspected access tokens: put stores a principal by its token, and
 * get returns it while it is fresh. Entries expire after MAX_AGE, and get also drops an entry
 * whose exp claim has passed.
 */
package com.dortedex.aam.admin.util;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.time.Duration;
import java.time.Instant;

import org.springframework.security.oauth2.core.OAuth2AuthenticatedPrincipal;
import org.springframework.security.oauth2.core.OAuth2TokenIntrospectionClaimNames;

/**
 * Introspection answers by access token, kept for at most MAX_AGE and never past the token's own
 * expiry, so a token revoked at the IAM server is refused again within MAX_AGE.
 */
public class SimpleOAuthTokenCache {

    private static final Duration MAX_AGE = Duration.ofSeconds(30);

    /**
     * Beyond 10,000 tokens Guava evicts entries early; get then returns null, as for an unknown
     * token.
     */
    private final Cache<String, OAuth2AuthenticatedPrincipal> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(MAX_AGE)
            .maximumSize(10_000)
            .build();

    /**
     * The cached principal of the token, or null.
     */
    public OAuth2AuthenticatedPrincipal get(String token) {
        OAuth2AuthenticatedPrincipal principal = cache.getIfPresent(token);
        // Only an exp claim held as an Instant is checked; without one, the entry lives out
        // MAX_AGE. A token that expired 5 s ago is removed and gives null.
        if (principal != null && principal.getAttribute(OAuth2TokenIntrospectionClaimNames.EXP) instanceof Instant expiry
                && expiry.isBefore(Instant.now())) {
            cache.invalidate(token);
            return null;
        }
        return principal;
    }

    public void put(String token, OAuth2AuthenticatedPrincipal principal) {
        cache.put(token, principal);
    }
}
