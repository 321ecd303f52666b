/*
 * Builds the springdoc API documentation. The annotations on the class give the default info text,
 * two local server URLs and an OAuth2 password-flow scheme named access_token. The bean methods
 * split the documented endpoints into one group per operational API version, plus a Web API group
 * that exists only in test builds. The v1.0 and v1.1 groups each get a customizer that swaps in
 * their own version string and a changelog cut off at that version. The customOpenAPI bean adds an
 * HTTP bearer scheme and marks it as required across the whole document.
 */
package com.dortedex.aam.admin.config;

import com.dortedex.aam.admin.util.TestUtil;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.enums.SecuritySchemeIn;
import io.swagger.v3.oas.annotations.enums.SecuritySchemeType;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.security.OAuthFlow;
import io.swagger.v3.oas.annotations.security.OAuthFlows;
import io.swagger.v3.oas.annotations.security.SecurityScheme;
import io.swagger.v3.oas.annotations.servers.Server;
import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.security.SecurityRequirement;

import lombok.extern.slf4j.Slf4j;

import org.springdoc.core.customizers.OpenApiCustomizer;
import org.springdoc.core.models.GroupedOpenApi;
import org.springframework.boot.info.BuildProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * CODE DESCRIPTION:
 * OpenApi configuration
 */
@Slf4j
@OpenAPIDefinition(
        info = @Info(
                title = "AXIS Audio Manager Pro API",
                version = "v1.2",
                description = """
                            AXIS Audio Manager Pro is a software for managing larger more advanced audio
                            sites. It offers central control, zone management, scheduling, system health
                            monitoring, realtime configuration and much more. This API enables
                            programmatic interaction with an existing AXIS Audio Manager Pro
                            installation. Using the API it is for example possible to start playback of
                            an audio file or silence whole or parts of the site. To use the API, you
                            need to first enable it in the System settings>API access section in the
                            AXIS Audio Manager Pro interface. Once enabled, clients can authenticate
                            using the Digest Authentication method and the username and password
                            specified in System settings.
                            
                            
                            ### Changelog:
                                * 1.0 - First version
                                * 1.1 - Added listening sessions and volume controllers, websocket
                                        to listen for events, and additional audio session types
                                * 1.2 - Added customId to audioSessions, external output streams allowed as targets,
                                        added serverInfo endpoint, new WS type of audioSession,
                                        visualProfiles usable in audioSessions, added paging configs""" //swagger has markdown support
        ),
        servers = {
                @Server(url = "http://localhost:8992"),
                @Server(url = "http://localhost:8080"),
        })
@SecurityScheme(name = "access_token", scheme = "custom", type = SecuritySchemeType.OAUTH2, in = SecuritySchemeIn.HEADER, flows = @OAuthFlows(password = @OAuthFlow(tokenUrl = "/oauth/token", scopes = {})))
@Configuration
public class OpenApiConfig {

    // The server-info endpoint has no version prefix, so this constant is added to each of the
    // three operational groups and appears in all of their documents.
    public static final String API_SERVER_INFO = "/api/serverInfo";

    // Used only by webApiV1, to decide whether this is a test build.
    private final BuildProperties buildProperties;

    public OpenApiConfig(BuildProperties buildProperties) {
        this.buildProperties = buildProperties;
    }

    @Bean
    public GroupedOpenApi apiV1() {
        String[] paths = {"/api/v1.0/**", API_SERVER_INFO};
        // The group name is the key used to pick this document in the UI. The customizer replaces
        // the info block, so this document reads as version v1.0.
        return GroupedOpenApi.builder().group("OpAPI v1.0").displayName("Operational API Version 1.0")
                .addOpenApiCustomizer(new DescriptionCustomizerV10())
                .pathsToMatch(paths).build();
    }

    @Bean
    public GroupedOpenApi apiV11() {
        // The same shape as apiV1, but for the v1.1 prefix.
        String[] paths = {"/api/v1.1/**", API_SERVER_INFO};
        // DescriptionCustomizerV11 sets the version to v1.1 and lists the changelog only up to
        // 1.1.
        return GroupedOpenApi.builder().group("OpAPI v1.1").displayName("Operational API Version 1.1")
                .addOpenApiCustomizer(new DescriptionCustomizerV11())
                .pathsToMatch(paths).build();
    }

    @Bean
    public GroupedOpenApi apiV12() {
        // The same shape as the other two groups, but for the v1.2 prefix.
        String[] paths = {"/api/v1.2/**", API_SERVER_INFO};
        // No customizer is added, so nothing here replaces this group's info. The class-level
        // annotation is the only place that states v1.2 and the full changelog.
        return GroupedOpenApi.builder().group("OpAPI v1.2").displayName("Operational API Version 1.2")
                .pathsToMatch(paths).build();
    }

    // Overwrites the group document's info so that readers of the v1.0 group see version v1.0 and
    // no changelog entries after 1.0.
    protected class DescriptionCustomizerV10 implements OpenApiCustomizer {
        @Override
        public void customise(OpenAPI openApi) {
            String description = """
                AXIS Audio Manager Pro is a software for managing larger more advanced audio
                sites. It offers central control, zone management, scheduling, system health
                monitoring, realtime configuration and much more. This API enables
                programmatic interaction with an existing AXIS Audio Manager Pro
                installation. Using the API it is for example possible to start playback of
                an audio file or silence whole or parts of the site. To use the API, you
                need to first enable it in the System settings>API access section in the
                AXIS Audio Manager Pro interface. Once enabled, clients can authenticate
                using the Digest Authentication method and the username and password
                specified in System settings.
                
                
                ### Changelog:
                    * 1.0 - First version""";
            // A fresh Info object replaces whatever info the document had. Only description, title
            // and version are set, so any other info field set elsewhere is dropped for this
            // group.
            io.swagger.v3.oas.models.info.Info info = new io.swagger.v3.oas.models.info.Info();
            info.setDescription(description);
            info.setTitle("AXIS Audio Manager Pro API");
            info.setVersion("v1.0");
            openApi.setInfo(info);
        }
    }
    // The v1.1 counterpart of DescriptionCustomizerV10. Its changelog stops at the 1.1 entry.
    protected class DescriptionCustomizerV11 implements OpenApiCustomizer {
        @Override
        public void customise(OpenAPI openApi) {
            String description = """
                AXIS Audio Manager Pro is a software for managing larger more advanced audio
                sites. It offers central control, zone management, scheduling, system health
                monitoring, realtime configuration and much more. This API enables
                programmatic interaction with an existing AXIS Audio Manager Pro
                installation. Using the API it is for example possible to start playback of
                an audio file or silence whole or parts of the site. To use the API, you
                need to first enable it in the System settings>API access section in the
                AXIS Audio Manager Pro interface. Once enabled, clients can authenticate
                using the Digest Authentication method and the username and password
                specified in System settings.
                
                
                ### Changelog:
                    * 1.0 - First version
                    * 1.1 - Added listening sessions and volume controllers, websocket
                                to listen for events, and additional audio session types""";
            // As in the v1.0 customizer, the whole info block is replaced rather than edited.
            io.swagger.v3.oas.models.info.Info info = new io.swagger.v3.oas.models.info.Info();
            info.setDescription(description);
            info.setTitle("AXIS Audio Manager Pro API");
            info.setVersion("v1.1");
            openApi.setInfo(info);
        }
    }

    // Produces the Web API documentation group, covering both web API version prefixes under the
    // single group "v1".
    @Bean
    public GroupedOpenApi webApiV1() {
        // Outside a test build, as judged by TestUtil from the build properties, no group object
        // is produced, so the Web API paths are documented only in test builds.
        if (!TestUtil.isTestBuild(buildProperties)) {
            return null;
        }
        String[] paths = {"/webapi/v1/**", "/webapi/v1.1/**"};

        return GroupedOpenApi.builder().group("v1").displayName("Web API").pathsToMatch(paths)
                .build();
    }

    // Declares an HTTP bearer scheme and adds a top-level security requirement that points to it,
    // so operations in the generated document are shown as needing a bearer token.
    @Bean
    public OpenAPI customOpenAPI() {
        // The same key is used in addList and in addSecuritySchemes. If the two differ, the
        // requirement refers to a scheme that is not defined. The .name(...) text below is a
        // label, not this key.
        final String securitySchemeName = "authorization_header_bearer";
        return new OpenAPI()
                        .addSecurityItem(new SecurityRequirement()
                        .addList(securitySchemeName))
                        .components(new Components()
                        .addSecuritySchemes(securitySchemeName, new io.swagger.v3.oas.models.security.SecurityScheme()
                                        .name("Bearer token to access protected resources")
                                        .type(io.swagger.v3.oas.models.security.SecurityScheme.Type.HTTP)
                                        .scheme("bearer")));
    }

}
