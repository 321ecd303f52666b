/*
 * Declares the shared Jackson ObjectMapper and a token cache bean for the application context.
 */
package com.dortedex.aam.admin.config;

import com.dortedex.aam.admin.util.SimpleOAuthTokenCache;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr353.JSR353Module;

import org.openapitools.jackson.nullable.JsonNullableModule;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

@Configuration
public class ObjectMapperConfig {

  @Bean
  @Scope(ConfigurableBeanFactory.SCOPE_SINGLETON)
  public ObjectMapper objectMapper(Jackson2ObjectMapperBuilder builder) {
    // Starts from Spring's builder so its configured defaults apply. It leaves null fields out of
    // output and adds JSR-353 JSON types and JsonNullable support; the latter is what
    // OpeningHoursJson-style fields rely on.
    return builder
        .serializationInclusion(JsonInclude.Include.NON_NULL)
        .modulesToInstall(JSR353Module.class, JsonNullableModule.class)
        .build();
  }

  @Bean
  public SimpleOAuthTokenCache tokenCache() {
    return new SimpleOAuthTokenCache();
  }
}
