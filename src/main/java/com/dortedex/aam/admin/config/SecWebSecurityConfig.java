package com.dortedex.aam.admin.config;

import com.dortedex.aam.admin.config.oauth2.CsrfTokenStore;
import com.dortedex.aam.admin.filter.CsrfTokenFilter;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamUpdateHistoryDao;
import com.dortedex.aam.admin.util.LoginAttemptService;

import cz.nn.admin.service.ipfilters.NetIpFilterService;

import jakarta.servlet.DispatcherType;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Primary;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.oauth2.server.resource.authentication.OpaqueTokenAuthenticationProvider;
import org.springframework.security.oauth2.server.resource.introspection.OpaqueTokenIntrospector;
import org.springframework.security.oauth2.server.resource.web.BearerTokenResolver;
import org.springframework.security.oauth2.server.resource.web.DefaultBearerTokenResolver;
import org.springframework.security.oauth2.server.resource.web.authentication.BearerTokenAuthenticationFilter;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.web.filter.ForwardedHeaderFilter;

@Configuration
@EnableWebSecurity
@Order(1)
public class SecWebSecurityConfig {

    protected static final String[] AUTH_WHITELIST_BASE = {
            "/webapi/v1/report",
            "/*",
            "/device-management/**",
            "/music/**",
            "/sip-settings/**",
            "/announcements/**",
            "/advertisements/**",
            "/volume-control/**",
            "/login/change-password",
            "/js/**",
            "/images/**",
            "/webapi/v1/version",
            "/webapi/v1/computer",
            "/springwolf/**",
            "/content-management/**",
            "/volume-calibration/**",
            "/volumes/**",
            "/audio-system/**",
            "/paging-sources/**",
            "/system-settings/**",
            "/oauth/**",
            "/webapi/v1/globalSettings/siteName",
    };

    /**
     * SwaggerSecurityConfig uses these same patterns as its chain's security matcher, so editing
     * this list changes both chains.
     */
    protected static final String[] SWAGGER_ENDPOINTS = {
            "/docs/**",
            "/swagger-ui.html",
            "/swagger-ui/**",
            "/v3/api-docs*/**",
            "/api/docs/**"
    };

    /**
     * The base entries followed by the Swagger entries. This combined array is used both for
     * permitAll and for skipping token resolution.
     */
    protected static final String[] AUTH_WHITELIST = (String[]) ArrayUtils.addAll(AUTH_WHITELIST_BASE, SWAGGER_ENDPOINTS);

    private final OpaqueTokenIntrospector opaqueTokenIntrospector;
    private final LoginAttemptService loginAttemptService;
    private final NetIpFilterService netIpFilterService;
    private final CsrfTokenStore csrfTokenStore;
    /**
     * Injected as a lazy proxy, so the real bean is looked up only when the first access decision
     * needs it.
     */
    private final LicenseAuthenticationManager licenseAuthenticationManager;
    private final AamSiteDao aamSiteDao;
    private final AamUpdateHistoryDao aamUpdateHistoryDao;

    @Autowired
    public SecWebSecurityConfig(OpaqueTokenIntrospector opaqueTokenIntrospector, LoginAttemptService loginAttemptService, NetIpFilterService netIpFilterService, CsrfTokenStore csrfTokenStore, @Lazy LicenseAuthenticationManager licenseAuthenticationManager, AamSiteDao aamSiteDao, AamUpdateHistoryDao aamUpdateHistoryDao) {
        this.opaqueTokenIntrospector = opaqueTokenIntrospector;
        this.loginAttemptService = loginAttemptService;
        this.netIpFilterService = netIpFilterService;
        this.csrfTokenStore = csrfTokenStore;
        this.licenseAuthenticationManager = licenseAuthenticationManager;
        this.aamSiteDao = aamSiteDao;
        this.aamUpdateHistoryDao = aamUpdateHistoryDao;
    }

    /**
     * Rebuilds the request's scheme, host and port from forwarded headers before the rest of the
     * filters see the request.
     */
    @Bean
    public FilterRegistrationBean<ForwardedHeaderFilter> forwardedHeaderFilter() {
        ForwardedHeaderFilter filter = new ForwardedHeaderFilter();
        final FilterRegistrationBean<ForwardedHeaderFilter> registration = new FilterRegistrationBean<>(filter);
        // Also registered for ASYNC and ERROR dispatches, so async continuations and error pages
        // see the same rewritten request.
        registration.setDispatcherTypes(DispatcherType.REQUEST, DispatcherType.ASYNC, DispatcherType.ERROR);
        // An order of -199 places this filter ahead of Spring Boot's default security filter order
        // of -100.
        registration.setOrder(-199);
        return registration;
    }

    @Primary
    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        return http
                .cors(AbstractHttpConfigurer::disable)
                .csrf(csrf -> csrf.disable()
                        .addFilterAfter(new CsrfTokenFilter(csrfTokenStore, loginAttemptService, netIpFilterService), BearerTokenAuthenticationFilter.class))
                .anonymous(AbstractHttpConfigurer::disable)
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .securityMatchers(matchers -> matchers
                        .requestMatchers("/webapi/**")
                )
                .authorizeHttpRequests(authorize -> {
                    // Rules are checked in order and the first match wins. The whitelist must
                    // therefore come first, or the license rule below would capture whitelisted
                    // /webapi paths.
                    authorize.requestMatchers(AUTH_WHITELIST).permitAll();
                    // Every other /webapi path is decided by the license manager, which acts here
                    // as an authorization manager.
                    authorize.requestMatchers("/webapi/**").access(licenseAuthenticationManager);
                    authorize.requestMatchers("/api/**").hasRole("AAM_MUTE_API");
                    authorize.requestMatchers("/vapix/**").hasRole("AAM_MUTE_API");
                    authorize.anyRequest().access(licenseAuthenticationManager);
                })
                .oauth2ResourceServer(oauth2 -> oauth2
                        .opaqueToken(Customizer.withDefaults())
                        .bearerTokenResolver(new WhitelistAwareBearerTokenResolver(new CustomBearerTokenResolver(), AUTH_WHITELIST))
                        .authenticationEntryPoint(new CustomAuthenticationEntryPoint(loginAttemptService, netIpFilterService, csrfTokenStore, aamSiteDao, aamUpdateHistoryDao))
                )
                .authenticationManager(new ProviderManager(new OpaqueTokenAuthenticationProvider(opaqueTokenIntrospector)))
                .build();
    }

    /**
     * A bearer resolver that reads only the Authorization header. The filter chain above sets its
     * own resolver explicitly, so this bean does not govern that chain.
     */
    @Bean
    public BearerTokenResolver getBearerTokenResolver() {
        DefaultBearerTokenResolver defaultBearerTokenResolver = new DefaultBearerTokenResolver();
        // With this off, a token sent as the access_token query parameter is ignored rather than
        // accepted.
        defaultBearerTokenResolver.setAllowUriQueryParameter(false);
        return defaultBearerTokenResolver;
    }
}
