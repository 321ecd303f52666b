/*
 * Queries the IAM server's directory over HTTP with a RestTemplate, taking every URI from
 * IamDataProvider. Every request failure is logged as a warning and becomes an AxisErrorException
 * with the failed-to-get-data code and status 500. Domain lookups first ask the host for its
 * domain name and fail with domain-not-connected and status 400 when there is none. Host and
 * domain names are fetched again on every call, with nothing cached.
 */
package com.dortedex.aam.admin.service.usermanagement;

import com.dortedex.aam.admin.api.json.GroupJson;
import com.dortedex.aam.admin.api.json.GroupShortJson;
import com.dortedex.aam.admin.api.json.UserJson;
import com.dortedex.aam.admin.error.UserManagementExceptionCodes;
import com.dortedex.aam.admin.util.usermanagement.IamDataProvider;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.security.json.RoleJson;
import cz.nn.common.spring.web.security.model.sub.SecRole;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Looks users and groups up in the IAM server's directory.
 */
@Slf4j
@Service
public class UserManagementServiceImpl implements UserManagementService {

    /**
     * Maps a security role to its JSON form, keeping only id and name.
     */
    public static final Function<SecRole, RoleJson> SEC_ROLE_TO_JSON = secRole -> new RoleJson(secRole.getId(), secRole.getName());

    private final RestTemplate restTemplate;
    private final IamDataProvider iamDataProvider;

    public UserManagementServiceImpl(RestTemplate restTemplate, IamDataProvider iamDataProvider) {
        this.restTemplate = restTemplate;
        this.iamDataProvider = iamDataProvider;
    }

    /** The directory's answer about the host. */
    @Getter
    @Setter
    @NoArgsConstructor
    static class HostJson {
        private String hostName;
        private String domainName;
    }

    @Override
    public UserJson getUserBySID(String sid, boolean domain) {
        if (domain) {
            requireDomain();
        }
        URI uri = iamDataProvider.getUserUri(sid);
        UserJson user;
        try {
            user = restTemplate.getForObject(uri, UserJson.class);
        } catch (HttpClientErrorException.NotFound e) {
            return null;
        } catch (RestClientException e) {
            throw lookupFailed(uri, e);
        }
        // A user found in the other directory is treated as missing: for example a local user
        // returned for a domain lookup gives null.
        return user != null && user.isDomain() == domain ? user : null;
    }

    @Override
    public String getHostName() {
        return host().getHostName();
    }

    @Override
    public String getDomainName() {
        return host().getDomainName();
    }

    @Override
    public List<GroupJson> getGroups(boolean domain, String query) {
        if (domain) {
            requireDomain();
        }
        // The array is wrapped, not copied, into a fixed-size list; a null body stops here with a
        // NullPointerException.
        return Arrays.asList(Objects.requireNonNull(get(iamDataProvider.getGroupsUri(domain, query), GroupJson[].class)));
    }

    @Override
    public List<GroupJson> getGroups(Set<GroupShortJson> groups) {
        // Fetches every group, local and domain, with no query, then keeps those matching a wanted
        // name and domain flag; for example a wanted local group named X drops a domain group
        // named X. An empty set gives an empty list.
        List<GroupJson> all = Arrays.asList(Objects.requireNonNull(get(iamDataProvider.getGroupsUri(null, null), GroupJson[].class)));
        return all.stream()
                .filter(group -> groups.stream().anyMatch(wanted -> Objects.equals(wanted.getName(), group.getName())
                        && wanted.isDomain() == group.isDomain()))
                .toList();
    }

    private HostJson host() {
        return get(iamDataProvider.getHostUri(), HostJson.class);
    }

    private void requireDomain() {
        // Costs a host request of its own before the actual lookup.
        if (getDomainName() == null) {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                    UserManagementExceptionCodes.AXIS_AAM_DOMAIN_NOT_CONNECTED, HttpStatus.BAD_REQUEST.value()));
        }
    }

    private <T> T get(URI uri, Class<T> type) {
        try {
            return restTemplate.getForObject(uri, type);
        } catch (RestClientException e) {
            throw lookupFailed(uri, e);
        }
    }

    /**
     * Returned rather than thrown so callers write throw and the compiler sees the method end
     * there.
     */
    private static AxisErrorException lookupFailed(URI uri, RestClientException e) {
        log.warn("Directory lookup {} failed: {}", uri, e.getMessage());
        return new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
                UserManagementExceptionCodes.AXIS_AAM_FAILED_TO_GET_DATA_FROM_OS, HttpStatus.INTERNAL_SERVER_ERROR.value()));
    }
}
