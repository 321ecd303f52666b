/*
 * Builds the filter chain for the Operational API paths and the licence manager bean. A single
 * Digest entry point is shared by the Digest filter and the exception handling, so a missing,
 * wrong or stale Digest header always gets the same challenge and the same failure counting.
 * Authentication happens in the Digest filter alone; access then needs all three allOf checks to
 * grant: licence, site switch and role.
 */
package com.dortedex.aam.admin.config;

import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.LicAxisLicenceStatesDao;
import com.dortedex.aam.admin.util.LoginAttemptService;

import cz.nn.admin.service.ipfilters.NetIpFilterService;
import cz.nn.common.spring.web.security.service.WebUserService;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import java.security.SecureRandom;
import java.util.HexFormat;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.authorization.AuthorityAuthorizationManager;
import org.springframework.security.authorization.AuthorizationDecision;
import org.springframework.security.authorization.AuthorizationManager;
import org.springframework.security.authorization.AuthorizationManagers;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.access.intercept.RequestAuthorizationContext;
import org.springframework.security.web.authentication.www.DigestAuthenticationFilter;

/**
 * The Operational API (/api/**, /vapix/**): HTTP Digest in the realm NnLibRealm with the users of
 * apiUserServiceImpl, whose stored HA1 is the password. The caller needs the permission
 * AAM_MUTE_API (role ROLE_AAM_MUTE_API), and the leader site's API switch (enable3rdapi) must be on;
 * the licence check lets these paths through (it lists /api/**). Failed sign-ins are
 * counted (and banned) by CustomDigestAuthenticationEntryPoint. /api/docs/** stays with the
 * Swagger chain, which comes first. Also declares the licence check that the /webapi chain uses.
 */
@Configuration
public class ApiSecurityConfig {

    /**
     * The realm is part of each stored HA1 (MD5 of user:realm:password), so the stored values only
     * verify under this exact realm name.
     */
    static final String REALM = "NnLibRealm";

    @Bean
    public LicenseAuthenticationManager licenseAuthenticationManager(LicAxisLicenceStatesDao licAxisLicenceStatesDao) {
        return new LicenseAuthenticationManager(licAxisLicenceStatesDao);
    }

    @Bean
    @Order(3)
    public SecurityFilterChain apiSecurityFilterChain(HttpSecurity http,
            @Qualifier("apiUserServiceImpl") WebUserService apiUserService, LoginAttemptService loginAttemptService,
            NetIpFilterService netIpFilterService, LicenseAuthenticationManager licenseAuthenticationManager,
            AamSiteDao aamSiteDao) throws Exception {
        CustomDigestAuthenticationEntryPoint entryPoint = new CustomDigestAuthenticationEntryPoint(loginAttemptService, netIpFilterService);
        entryPoint.setRealmName(REALM);
        // A new random key at every start means nonces issued before a restart no longer validate,
        // and clients are challenged again.
        entryPoint.setKey(randomKey());
        // Called by hand because the entry point is not a bean; it asserts that the realm and the
        // key are set.
        entryPoint.afterPropertiesSet();

        DigestAuthenticationFilter digestFilter = new DigestAuthenticationFilter();
        digestFilter.setUserDetailsService(apiUserService);
        digestFilter.setAuthenticationEntryPoint(entryPoint);
        // The user service returns HA1 as the password, so the filter must not hash it again.
        digestFilter.setPasswordAlreadyEncoded(true);
        // The filter then stores a fully authenticated token carrying the user's authorities
        // itself, because no AuthenticationManager runs in this chain.
        digestFilter.setCreateAuthenticatedToken(true);

        // The site API switch, read as the settings service stores it (PATCH /webapi/v1/globalSettings/siteApi).
        AuthorizationManager<RequestAuthorizationContext> siteApiEnabled = (authentication, context) ->
                new AuthorizationDecision(Boolean.TRUE.equals(aamSiteDao.getPrivateLeaderSite().getEnable3rdapi()));

        // With anonymous access off and no session kept, a request without a valid Digest header
        // has no authentication, and the entry point challenges it. The site switch is read from
        // the database on every request, and a null value counts as off.
        return http
                .securityMatcher("/api/**", "/vapix/**")
                .csrf(AbstractHttpConfigurer::disable)
                .anonymous(AbstractHttpConfigurer::disable)
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .addFilter(digestFilter)
                .exceptionHandling(exceptions -> exceptions.authenticationEntryPoint(entryPoint))
                .authorizeHttpRequests(authorize -> authorize.anyRequest().access(AuthorizationManagers.allOf(
                        licenseAuthenticationManager,
                        siteApiEnabled,
                        AuthorityAuthorizationManager.<RequestAuthorizationContext>hasRole(SecEPermission.AAM_MUTE_API.name()))))
                .build();
    }

    /** The key that signs this server's Digest nonces. */
    private static String randomKey() {
        // 32 random bytes give a 64-character hex key.
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return HexFormat.of().formatHex(key);
    }
}
