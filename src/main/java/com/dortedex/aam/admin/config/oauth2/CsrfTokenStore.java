/*
 * Maps access tokens to CSRF tokens in a thread-safe map that lives only in memory, so a restart
 * forgets every stored token.
 */
package com.dortedex.aam.admin.config.oauth2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * The CSRF token of each browser session, kept in memory under its access token. A token that is
 * known here belongs to a session this server started (a sign-in through the token endpoint).
 */
@Component
public class CsrfTokenStore {

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public void storeToken(String accessToken, String csrfToken) {
        // Storing again for the same access token replaces the old CSRF token. Both arguments must
        // be non-null, because ConcurrentHashMap rejects nulls.
        tokens.put(accessToken, csrfToken);
    }

    /**
     * The CSRF token stored for the access token, or null.
     */
    public String retrieveToken(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    public void invalidateCsrfToken(String accessToken) {
        if (accessToken != null) {
            tokens.remove(accessToken);
        }
    }
}
