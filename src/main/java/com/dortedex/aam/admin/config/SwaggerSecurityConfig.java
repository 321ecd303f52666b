/*
 * Defines a second filter chain that covers only the Swagger and API-doc paths. Every request on
 * those paths must pass HTTP Basic authentication, which is checked solely by SwaggerAuthProvider.
 * The chain keeps no session and has CSRF protection off.
 */
package com.dortedex.aam.admin.config;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.www.BasicAuthenticationEntryPoint;

@Configuration
public class SwaggerSecurityConfig {

    @Bean
    @Order(2)
    public SecurityFilterChain swaggerSecurityFilterChain(HttpSecurity http, @Qualifier("swaggerAuthProvider") AuthenticationProvider swaggerBasicAuthProvider) throws Exception {
        // The realm appears in the WWW-Authenticate challenge. It is the same literal that
        // SwaggerAuthProvider uses to build the hash.
        BasicAuthenticationEntryPoint entryPoint = new BasicAuthenticationEntryPoint();
        entryPoint.setRealmName("NnLibRealm");
        // The manager holds only the Swagger provider, so opaque bearer tokens are not accepted on
        // these paths.
        http.securityMatcher(SecWebSecurityConfig.SWAGGER_ENDPOINTS)
                .authorizeHttpRequests(auth -> auth.anyRequest().authenticated())
                .httpBasic(basic -> basic.authenticationEntryPoint(entryPoint))
                .authenticationManager(new ProviderManager(Collections.singletonList(swaggerBasicAuthProvider)))
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .csrf(AbstractHttpConfigurer::disable);

        return http.build();
    }
}
