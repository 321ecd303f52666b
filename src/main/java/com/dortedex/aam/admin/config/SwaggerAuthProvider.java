/*
 * Authenticates HTTP Basic logins for the Swagger documentation chain. It computes an HTTP Digest
 * HA1 hash from the submitted username, a fixed realm and the password, and compares it with the
 * password that the apiUserServiceImpl user service stores for that user. On a match it returns an
 * authenticated token carrying the user's authorities. Blank input, an unknown user and a wrong
 * password all end in BadCredentialsException.
 */
package com.dortedex.aam.admin.config;

import cz.nn.common.encrypt.EncryptUtils;
import cz.nn.common.spring.web.security.service.WebUserService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;

@Component("swaggerAuthProvider")
public class SwaggerAuthProvider implements AuthenticationProvider {

    private final WebUserService webUserService;

    public SwaggerAuthProvider(@Qualifier("apiUserServiceImpl") WebUserService webUserService) {
        this.webUserService = webUserService;
    }

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        String username = authentication.getName();
        String rawPassword = authentication.getCredentials().toString();

        // Whitespace-only input is rejected here as well, before any user lookup.
        if (StringUtils.isBlank(username) || StringUtils.isBlank(rawPassword)) {
            throw new BadCredentialsException("Bad credentials");
        }

        UserDetails userDetails;
        try {
            userDetails = webUserService.loadUserByUsername(username);
        } catch (UsernameNotFoundException e) {
            // An unknown user is turned into the same exception type as a wrong password.
            throw new BadCredentialsException("Invalid credentials");
        }

        // The stored password is compared as an HA1 digest hash, not as a plain-text password.
        String storedHash = userDetails.getPassword();

        // The realm literal must match the realm used when the stored hashes were made. If it is
        // changed, every comparison fails.
        String ha1ToCompare = EncryptUtils.getDigestHash(username, "NnLibRealm", rawPassword);

        // An exact, case-sensitive string comparison of the two hashes.
        if (ha1ToCompare.equals(storedHash)) {
            // Credentials are set to null, so the raw password is not kept in the resulting
            // authentication.
            return new UsernamePasswordAuthenticationToken(userDetails, null, userDetails.getAuthorities());
        }

        throw new BadCredentialsException("Invalid credentials");
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // Accepts UsernamePasswordAuthenticationToken and its subclasses, which is the token type
        // HTTP Basic authentication submits.
        return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
    }
}
