/*
 * Sets a random site name through the web API as admin, then reads /api/serverInfo with no token.
 * It puts the name back to "Site" and then checks the reported name, the three API versions and an
 * unlicensed status.
 */
package com.dortedex.aam.admin.operationalapi.serverinfo;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.support.AbstractServerTest;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/**
 * GET /api/serverInfo through the Operational API's Digest chain.
 */
class ServerInfoTest extends AbstractServerTest {

    @Test
    void serverInfoAnswersTheSiteVersionsAndLicensing() throws Exception {
        String token = token(ADMIN);
        String name = "Info " + UUID.randomUUID().toString().substring(0, 8);
        call(HttpMethod.PUT, "/webapi/v1/globalSettings/general", token, Map.of("siteName", name));

        JsonNode info = body(api(HttpMethod.GET, "/api/serverInfo", null));
        // The name is put back before the asserts, so a failing assert cannot leave the random
        // name behind for other tests.
        call(HttpMethod.PUT, "/webapi/v1/globalSettings/general", token, Map.of("siteName", "Site"));

        assertThat(info.get("siteName").asText()).isEqualTo(name);
        assertThat(info.get("apiVersions").toString()).isEqualTo("[\"1.0\",\"1.1\",\"1.2\"]");
        assertThat(info.get("licensingStatus").asBoolean()).isFalse();
    }
}
