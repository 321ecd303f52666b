/*
 * Checks the published API descriptions through the running server. The OpenAPI endpoints under
 * /v3/api-docs answer only to Basic credentials of an Operational API user, while the AsyncAPI
 * document at /springwolf/docs is read without any. The docs helper does the authenticated fetch,
 * asserts 200 and parses the body. The names helper turns a JSON object's keys into a list, so
 * path sets and security-scheme sets can be compared as lists.
 */
package com.dortedex.aam.admin.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.support.AbstractServerTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * The OpenAPI groups behind the Swagger Basic login (an Operational API user's credentials) and
 * the open AsyncAPI document of the notification producers.
 */
class ApiDocsTest extends AbstractServerTest {

    /**
     * One parser shared by both tests, which only read trees from response bodies.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    /**
     * Logs in as the API user with Basic credentials. It asserts 200 before parsing, so a refused
     * login fails here with its status rather than later as a JSON parse error.
     */
    private JsonNode docs(String path) throws Exception {
        ApiUser user = apiUser();
        TestRestTemplate basic = rest.withBasicAuth(user.login(), user.password());
        ResponseEntity<String> answer = basic.getForEntity(path, String.class);
        assertThat(answer.getStatusCode()).isEqualTo(HttpStatus.OK);
        return JSON.readTree(answer.getBody());
    }

    /**
     * Keeps the keys in the node's iteration order. A node from at() that is absent is a missing
     * node with no fields, so the list is empty and the later assertion fails with a readable
     * message.
     */
    private static List<String> names(JsonNode object) {
        List<String> names = new ArrayList<>();
        object.fieldNames().forEachRemaining(names::add);
        return names;
    }

    @Test
    void groupsListTheirVersionsPathsBehindTheBasicLogin() throws Exception {
        // An anonymous request must get a Basic challenge naming the realm. The next request uses
        // a known login with a wrong password and is refused too, which shows the 401 depends on
        // the credentials and not only on who is asking.
        ResponseEntity<String> anonymous = rest.getForEntity("/v3/api-docs/swagger-config", String.class);
        assertThat(anonymous.getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
        assertThat(anonymous.getHeaders().getFirst(HttpHeaders.WWW_AUTHENTICATE)).isEqualTo("Basic realm=\"NnLibRealm\"");
        assertThat(rest.withBasicAuth(apiUser().login(), "wrong").getForEntity("/v3/api-docs/swagger-config", String.class)
                .getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);

        // Not a test build: the Web API group is left out.
        assertThat(docs("/v3/api-docs/swagger-config").get("urls").findValuesAsText("name"))
                .containsExactly("Operational API Version 1.0", "Operational API Version 1.1", "Operational API Version 1.2");

        JsonNode v10 = docs("/v3/api-docs/OpAPI v1.0");
        assertThat(v10.at("/info/version").asText()).isEqualTo("v1.0");
        // contains requires these two paths to be present. allMatch then requires every path to
        // sit under the version's prefix, except the single shared path
        // OpenApiConfig.API_SERVER_INFO, which may appear in any group.
        assertThat(names(v10.get("paths"))).contains("/api/v1.0/targets", "/api/v1.0/audioSessions")
                .allMatch(path -> path.startsWith("/api/v1.0/") || path.equals(OpenApiConfig.API_SERVER_INFO));
        // Exactly two schemes: a password flow whose token URL is /oauth/token, and a bearer
        // header. The document-level security requirement at index 0 names the bearer scheme.
        assertThat(names(v10.at("/components/securitySchemes"))).containsExactlyInAnyOrder("access_token", "authorization_header_bearer");
        assertThat(v10.at("/components/securitySchemes/access_token/flows/password/tokenUrl").asText()).isEqualTo("/oauth/token");
        assertThat(v10.at("/security/0").has("authorization_header_bearer")).isTrue();

        // Version 1.2 is checked the same way as 1.0; version 1.1 is only checked by name in the
        // group list above.
        JsonNode v12 = docs("/v3/api-docs/OpAPI v1.2");
        assertThat(v12.at("/info/version").asText()).isEqualTo("v1.2");
        assertThat(names(v12.get("paths"))).contains("/api/v1.2/pagingConfigurations", "/api/v1.2/visualProfiles", "/api/v1.2/volumeControllers")
                .allMatch(path -> path.startsWith("/api/v1.2/") || path.equals(OpenApiConfig.API_SERVER_INFO));
    }

    @Test
    void asyncApiDocumentListsTheProducersTopics() throws Exception {
        // Sent without credentials, unlike docs(), so the AsyncAPI document must be readable
        // anonymously.
        ResponseEntity<String> answer = rest.getForEntity("/springwolf/docs", String.class);

        assertThat(answer.getStatusCode()).isEqualTo(HttpStatus.OK);
        JsonNode document = JSON.readTree(answer.getBody());
        // The prefix check accepts any AsyncAPI 3.x document.
        assertThat(document.get("asyncapi").asText()).startsWith("3.");
        // findValuesAsText collects every "address" field at any depth under channels. contains
        // lets other channels exist beside these two.
        assertThat(document.get("channels").findValuesAsText("address")).contains(
                "endpoint: /stomp/notifications topic: /topic/site",
                "endpoint: /api/v1.2/notifications topic: /topic/targets");
        // containsOnly requires every operation's action to be "send".
        assertThat(document.get("operations").findValuesAsText("action")).containsOnly("send");
    }
}
