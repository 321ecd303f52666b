/*
 * Builds the addresses this server calls on the IAM server, all as paths appended to the
 * configured base, and exposes the client id and secret for those calls. The values come from the
 * iam.* properties once, at construction, and never change.
 */
package com.dortedex.aam.admin.util.usermanagement;

import java.net.URI;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The IAM server's endpoints, under the base address iam.url, and this server's client there.
 */
@Component
public class IamDataProvider {

    /**
     * Base address with one trailing slash removed; callers see it only through the endpoint
     * getters.
     */
    private final String iamUrl;

    @Getter
    private final String clientId;

    @Getter
    private final String clientSecret;

    public IamDataProvider(@Value("${iam.url}") String iamUrl, @Value("${iam.client-id}") String clientId,
            @Value("${iam.client-secret}") String clientSecret) {
        // Removes one trailing slash so each appended path starts with a single one: a base 'x/'
        // becomes 'x', which gives 'x/oauth2/token'.
        this.iamUrl = iamUrl.endsWith("/") ? iamUrl.substring(0, iamUrl.length() - 1) : iamUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getAuthorizeHandleUri() {
        return iamUrl + "/oauth2/authorize/handle";
    }

    /**
     * The authorize endpoint with the request's parameters as its encoded query.
     */
    public String getAuthorizeUri(MultiValueMap<String, String> params) {
        // The request's parameters are copied into the query and encoded, so reserved characters
        // in them are escaped.
        return UriComponentsBuilder.fromUriString(iamUrl + "/oauth2/authorize").queryParams(params).encode().build().toUriString();
    }

    public URI getTokenUri() {
        return URI.create(iamUrl + "/oauth2/token");
    }

    public String getRevokeUri() {
        return iamUrl + "/oauth2/revoke";
    }

    public String getIntrospectUri() {
        return iamUrl + "/oauth2/introspect";
    }

    public URI getHostUri() {
        return URI.create(iamUrl + "/directory/host");
    }

    public URI getUserUri(String sid) {
        // The sid fills the {sid} variable and is encoded as part of the path.
        return UriComponentsBuilder.fromUriString(iamUrl + "/directory/users/{sid}").build(sid);
    }

    /**
     * The directory's groups; domain and query (part of the name) narrow the list when not null.
     */
    public URI getGroupsUri(Boolean domain, String query) {
        UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(iamUrl + "/directory/groups");
        if (domain != null) {
            builder.queryParam("domain", domain);
        }
        // An empty query is left out, the same as null, so no empty query parameter is sent.
        if (query != null && !query.isEmpty()) {
            builder.queryParam("query", query);
        }
        return builder.encode().build().toUri();
    }
}
