/*
 * Runs before every method carrying @Authorize. It works out the set of permissions the current
 * authentication holds and throws when none of the annotation's permissions is in that set. A
 * bearer-token caller is resolved through the user and group DAOs. Any other authenticated caller
 * is matched by authority name alone. Because of @Order(1), a refused call never reaches
 * ConfigurationLogAspect, so it writes no history row.
 */
package com.dortedex.aam.admin.annotation;

import com.dortedex.aam.admin.orm.dao.AamGroupDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.util.usermanagement.OauthPermissionUtil;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.server.resource.authentication.BearerTokenAuthentication;
import org.springframework.stereotype.Component;

/**
 * Enforces @Authorize. A bearer-token user holds the permissions of its own roles and of its groups'
 * roles (OauthPermissionUtil); an HTTP Digest user of the Operational API holds those its
 * authorities name (ROLE_<permission>). Lacking every listed permission is answered 401 with an
 * AxisErrorResponse, as the endpoints document.
 */
@Aspect
@Component
@Order(1)
@RequiredArgsConstructor
public class AuthorizeAspect {

    /**
     * Used, together with aamGroupDao, only for bearer-token callers, to load the logged user and
     * that user's groups.
     */
    private final AamUserDao aamUserDao;
    private final AamGroupDao aamGroupDao;

    @Before(value = "@annotation(authorize)", argNames = "authorize")
    public void checkPermission(Authorize authorize) {
        // The authentication is read from the security context of the current thread, so the check
        // must run on the request thread.
        Set<SecEPermission> held = heldPermissions(SecurityContextHolder.getContext().getAuthentication());
        // The listed permissions are alternatives. For example, [A, B] passes when the caller
        // holds only B.
        if (Arrays.stream(authorize.value()).noneMatch(held::contains)) {
            throw new AxisErrorException(new AxisErrorResponse(
                    "Missing permission " + Arrays.toString(authorize.value()), HttpStatus.UNAUTHORIZED.value()));
        }
    }

    private Set<SecEPermission> heldPermissions(Authentication authentication) {
        // This check comes before the null and isAuthenticated test, so a bearer token is always
        // resolved through the database rather than through its authorities.
        if (authentication instanceof BearerTokenAuthentication) {
            // If no logged user is found, null is passed on together with the user's groups.
            return OauthPermissionUtil.getUserPermissions(OauthPermissionUtil.getLoggedUser(aamUserDao, true).orElse(null),
                    OauthPermissionUtil.getLoggedUserGroups(aamGroupDao));
        }
        // A missing or unauthenticated principal holds nothing, so any @Authorize method refuses
        // it.
        if (authentication == null || !authentication.isAuthenticated()) {
            return Set.of();
        }
        Set<String> authorities = authentication.getAuthorities().stream()
                .map(GrantedAuthority::getAuthority)
                .collect(Collectors.toSet());
        // Each authority is mapped to a permission by name. For example, the authority "ROLE_X"
        // yields permission X. Authorities that do not name a permission are ignored.
        return Arrays.stream(SecEPermission.values())
                .filter(permission -> authorities.contains("ROLE_" + permission.name()))
                .collect(Collectors.toSet());
    }
}
