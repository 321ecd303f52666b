/*
 * Wraps Spring's opaque token introspector with a cache lookup. A cache hit is returned without
 * contacting the IAM server; a miss is introspected remotely and then cached.
 */
package com.dortedex.aam.admin.config.oauth2;

import com.dortedex.aam.admin.util.SimpleOAuthTokenCache;
import com.dortedex.aam.admin.util.usermanagement.IamDataProvider;

import org.springframework.security.oauth2.core.OAuth2AuthenticatedPrincipal;
import org.springframework.security.oauth2.server.resource.introspection.OpaqueTokenIntrospector;
import org.springframework.security.oauth2.server.resource.introspection.SpringOpaqueTokenIntrospector;
import org.springframework.stereotype.Component;

/**
 * Asks the IAM server's introspection endpoint (as this server's client) about an access token. The
 * answer carries the attributes the code reads: username, userSID and groups (SIDs). Active tokens
 * are kept for a short while in the token cache.
 */
@Component
public class CustomOpaqueTokenIntrospector implements OpaqueTokenIntrospector {

    private final OpaqueTokenIntrospector delegate;
    private final SimpleOAuthTokenCache tokenCache;

    public CustomOpaqueTokenIntrospector(IamDataProvider iamDataProvider, SimpleOAuthTokenCache tokenCache) {
        // The introspection URI and client credentials are read once here, so the delegate keeps
        // them for the life of the bean.
        this.delegate = SpringOpaqueTokenIntrospector.withIntrospectionUri(iamDataProvider.getIntrospectUri())
                .clientId(iamDataProvider.getClientId())
                .clientSecret(iamDataProvider.getClientSecret())
                .build();
        this.tokenCache = tokenCache;
    }

    /**
     * Throws BadOpaqueTokenException for an inactive token, OAuth2IntrospectionException when the
     * IAM server cannot answer.
     */
    @Override
    public OAuth2AuthenticatedPrincipal introspect(String token) {
        OAuth2AuthenticatedPrincipal principal = tokenCache.get(token);
        if (principal == null) {
            // If this throws, the put below is skipped, so failed or inactive tokens are never
            // cached and are checked again on the next request.
            principal = delegate.introspect(token);
            // Two concurrent requests that both miss may each introspect; the later put simply
            // overwrites the earlier one.
            tokenCache.put(token, principal);
        }
        return principal;
    }
}
