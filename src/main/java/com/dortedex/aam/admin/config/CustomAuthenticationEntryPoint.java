/*
 * Answers requests that fail authentication with a 401 and a Bearer invalid_token challenge. It
 * then looks up a CSRF token stored for the request's access token. If one is found, it stops
 * there without counting a failure. Otherwise it counts one failed attempt for the remote address.
 * Once that address is blocked, it bans the address through the IP filter service and saves one
 * update-history row recording the new filter rule.
 */
package com.dortedex.aam.admin.config;

import com.dortedex.aam.admin.config.oauth2.CsrfTokenStore;
import com.dortedex.aam.admin.db.model.sub.AamUpdateHistory;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamUpdateHistoryDao;
import com.dortedex.aam.admin.util.LoginAttemptService;
import com.dortedex.aam.admin.util.ipfilter.IpFilterUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.admin.service.ipfilters.NetIpFilterService;
import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.enums.DbitfEUpdateType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamConfigLogType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSessionOwnerType;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

@Slf4j
public class CustomAuthenticationEntryPoint implements AuthenticationEntryPoint {
  private final LoginAttemptService loginAttemptService;
  private final NetIpFilterService netIpFilterService;
  private final CsrfTokenStore csrfTokenStore;
  private static final String AUTH_HEADER = "authorization";
  private final AamSiteDao aamSiteDao;
  private final AamUpdateHistoryDao aamUpdateHistoryDao;

  public CustomAuthenticationEntryPoint(LoginAttemptService loginAttemptService,
      NetIpFilterService netIpFilterService, CsrfTokenStore csrfTokenStore,
      AamSiteDao aamSiteDao, AamUpdateHistoryDao aamUpdateHistoryDao
  ) {
    this.loginAttemptService = loginAttemptService;
    this.netIpFilterService = netIpFilterService;
    this.csrfTokenStore = csrfTokenStore;
    this.aamSiteDao = aamSiteDao;
    this.aamUpdateHistoryDao = aamUpdateHistoryDao;
  }

  @Override
  public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException) {
    // Status and challenge header are set before the token check, so the early return below still
    // leaves a 401 response.
    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    response.setHeader("WWW-Authenticate",
        "Bearer error=\"invalid_token\", error_description=\"Provided token isn't active\", error_uri=\"https://tools.ietf.org/html/rfc6750#section-3.1\"");

    // The header wins over cookies. A "Bearer " prefix is stripped, and any other header value is
    // used whole. Without a header, the first cookie named access-token is used. If neither
    // source applies, the lookup runs with an empty token.
    String accessToken = "";
    if (request.getHeader(AUTH_HEADER) != null)
      if (request.getHeader(AUTH_HEADER).startsWith("Bearer "))
        accessToken = request.getHeader(AUTH_HEADER).split("Bearer ")[1];
      else accessToken = request.getHeader(AUTH_HEADER);
    else if (request.getCookies() != null)
      for (var cookie : request.getCookies())
        if (cookie.getName().equals("access-token")) {
          accessToken = cookie.getValue();
          break;
        }

    // An empty accessToken is passed as is; only a non-null result ends processing early.
    var csrfToken = csrfTokenStore.retrieveToken(accessToken);

    if (csrfToken != null)
      return;

    // The counter is raised before the block check, so the current failure already counts toward
    // the threshold.
    loginAttemptService.incrementFailAttempt(request.getRemoteAddr());
    // Boolean.TRUE.equals treats a null result as not blocked.
    if (Boolean.TRUE.equals(loginAttemptService.isBlocked(request.getRemoteAddr()))) {
      // ip banlist
      IpFilterUtil.banIp(request.getRemoteAddr(), netIpFilterService);
      // Runs only on the request that hits the block, right after the ban, so the history row
      // pairs with the rule just created.
      prepareAamUpdateHistoryItem();
    }
  }

  /**
   * Builds and saves one history entry for the automatic IP rule. Both the site id and the object
   * id come from the private leader site, fetched twice. The entry is an INSERT of an AAM_SITE by
   * an UNKNOWN owner, stamped with local server time and tags 0.
   */
  private void prepareAamUpdateHistoryItem() {
    AamUpdateHistory aamUpdateHistory = new AamUpdateHistory();
    aamUpdateHistory.setSiteid(aamSiteDao.getPrivateLeaderSite().getId());
    aamUpdateHistory.setObjectTypeEnum(DbitfEUpdateType.AAM_SITE);
    aamUpdateHistory.setObjectid(aamSiteDao.getPrivateLeaderSite().getId());
    aamUpdateHistory.setEventEnum(DbitfEUpdateEvent.INSERT);
    aamUpdateHistory.setOwnerTypeEnum(NetspkEAamSessionOwnerType.UNKNOWN);
    aamUpdateHistory.setTime(LocalDateTime.now());
    aamUpdateHistory.setTags(0);
    aamUpdateHistory.setSpecificevent(NetspkEAamConfigLogType.NET_IP_FILTER_RULE_CREATE.getCode());
    aamUpdateHistory.setSpecific(prepareSpecific());
    aamUpdateHistoryDao.save(aamUpdateHistory);
  }

  @SneakyThrows
  private String prepareSpecific() {
    Map<String, String> map = new HashMap<>();
    map.put("auto", "true");
    ObjectMapper objectMapper = new ObjectMapper();
    return objectMapper.writeValueAsString(map);
  }
}
