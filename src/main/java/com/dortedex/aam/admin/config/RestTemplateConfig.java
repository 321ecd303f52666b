/*
 * Declares two RestTemplate beans from Spring Boot's builder. The plain one is @Primary, so
 * injection by type gets it; the client-authenticated one must be requested by its bean name.
 */
package com.dortedex.aam.admin.config;

import com.dortedex.aam.admin.util.usermanagement.IamDataProvider;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.web.client.RestTemplate;

/**
 * The clients of the IAM server: restTemplate forwards the browser's own requests (and asks the
 * directory); revokeRestTemplate authenticates as this server's client, as token revocation needs.
 */
@Configuration
public class RestTemplateConfig {

    @Bean
    @Primary
    public RestTemplate restTemplate(RestTemplateBuilder builder) {
        return builder.build();
    }

    @Bean
    public RestTemplate revokeRestTemplate(RestTemplateBuilder builder, IamDataProvider iamDataProvider) {
        // The client id and secret are read once at startup and sent as an HTTP Basic header on
        // every request this template makes.
        return builder.basicAuthentication(iamDataProvider.getClientId(), iamDataProvider.getClientSecret()).build();
    }
}
