/*
 * Decides access for each request after login. Unauthenticated requests are always denied.
 * Authenticated requests whose URI matches any allow-list pattern are granted whatever the license
 * state. All other requests are granted only when a current license state exists and its status is
 * not in the denied set.
 */
package com.dortedex.aam.admin.config;

import com.dortedex.aam.admin.db.model.sub.LicAxisLicenceStates;
import com.dortedex.aam.admin.orm.dao.LicAxisLicenceStatesDao;
import com.dortedex.aam.admin.settings.license.LicenseStatusJson;
import com.dortedex.aam.admin.util.LicenseUtil;

import cz.nn.netspeaker.common.gen.enums.LicEAxisStatus;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.springframework.security.authorization.AuthorizationDecision;
import org.springframework.security.authorization.AuthorizationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.access.intercept.RequestAuthorizationContext;
import org.springframework.util.AntPathMatcher;

public class LicenseAuthenticationManager implements AuthorizationManager<RequestAuthorizationContext> {

  private final LicAxisLicenceStatesDao licAxisLicenceStatesDao;
  /**
   * Ant matching: "**" spans zero or more path segments. A pattern with no wildcard matches only
   * that exact path, so "/webapi/v1/sites" grants "/webapi/v1/sites" but not "/webapi/v1/sites/5".
   */
  private final AntPathMatcher pathMatcher = new AntPathMatcher();

  /**
   * Only NON_LICENSED blocks access; any other status grants it.
   */
  private final static Set<LicEAxisStatus> ACCESS_NOT_GRANTED_LIC = Set.of(
      LicEAxisStatus.NON_LICENSED);

  public LicenseAuthenticationManager(LicAxisLicenceStatesDao licAxisLicenceStatesDao) {
    this.licAxisLicenceStatesDao = licAxisLicenceStatesDao;
  }

  /**
   * Order does not matter, because the first pattern that matches grants access. Adding an entry
   * here exempts that path from the license check.
   */
  private final static List<String> GRANTED_ACCESS_ENDPOINTS = List.of(
      "/webapi/v1/dashboard/**",
      "/webapi/v1/schedulers/**",
      "/webapi/v1/zones/**",
      "/paging-sources/**",
      "/webapi/v1/globalSettings/license/**",
      "/webapi/v1/globalSettings/siteApi/**",
      "/webapi/v1/globalSettings/proxy/**",
      "/webapi/v1/globalSettings/network/**",
      "/webapi/v1/globalSettings/localDateTime/**",
      "/webapi/v1/globalSettings/computerid/**",
      "/webapi/v1/certificates/**",
      "/webapi/v1/autoUpdate/**",
      "/webapi/v1/account/**",
      "/webapi/v1/notifications/**",
      "/webapi/v1/templates/**",
      "/webapi/v1/agenda/**",
      "/webapi/v1/webSource/**",
      "/webapi/v1/sources/**",
      "/webapi/v1/globalSettings/visualProfile/**",
      "/webapi/v1/globalSettings/calendar",
      "/webapi/v1/visualProfiles/**",
      "/webapi/v1/rtpDestination/**",
      "/webapi/v1/sites",
      "/webapi/v1/events",
      "/webapi/v1/libraries/**",
      "/webapi/v1/webSource/shortcut",
      "/webapi/v1/sipServers",
      "/webapi/v1/audioProfiles",
      "/assets/**",
      "/webapi/v1/sipMics",
      "/paging-configuration/**",
      "/webapi/v1/ipPortStat",
      "/webapi/v1/globalSettings/paging",
      "/webapi/v1/globalSettings/nodes",
      "/webapi/v1/globalSettings/nodes/**",
      "/webapi/v1/network/netInterfaceAddrs",
      "/webapi/v1/network/netInterfaceAddrTypes",
      "/webapi/v1/networkDiag",
      "/webapi/v1/networkDiag/**",
      "/webapi/v1/port",
      "/webapi/v1/logs/**",
      "/webapi/v1/network/webAccess",
      "/webapi/v1/globalSettings/contact",
      "/api/docs/**",
      "/swagger-ui/**",
      "/swagger-ui",
      "/api/**",
      "/webapi/v1/globalSettings/general"
  );

  @Override
  public AuthorizationDecision check(Supplier<Authentication> authenticationSupplier, RequestAuthorizationContext context) {
    Authentication authentication = authenticationSupplier.get();
    // Checked before the allow-list, so allow-listed paths still need an authenticated user.
    if (authentication == null || !authentication.isAuthenticated()) {
      return new AuthorizationDecision(false);
    }

    HttpServletRequest request = context.getRequest();
    String path = request.getRequestURI();

    for (String endpoint : GRANTED_ACCESS_ENDPOINTS) {
      if (pathMatcher.match(endpoint, path)) {
        return new AuthorizationDecision(true);
      }
    }

    // Only reached when no pattern matched, so a license lookup runs for each such request.
    return new AuthorizationDecision(this.isLicensed());
  }

  /**
   * Needs both a present current state and a status outside ACCESS_NOT_GRANTED_LIC. An empty
   * Optional gives false even though it is still passed to transformToJson.
   */
  public boolean isLicensed() {
    Optional<LicAxisLicenceStates> optionalLicState = licAxisLicenceStatesDao.getCurrent();
    LicenseStatusJson licenseStatusJson = LicenseUtil.transformToJson(optionalLicState);
    return optionalLicState.isPresent()
        && !(ACCESS_NOT_GRANTED_LIC.contains(licenseStatusJson.getStatus()));
  }

}
