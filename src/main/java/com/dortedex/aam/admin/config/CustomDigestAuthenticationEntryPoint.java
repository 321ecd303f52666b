/*
 * Extends Spring's digest entry point, so the parent still writes the digest challenge. Each
 * failure is then counted against the remote address. Once the address is blocked, it is banned
 * and its entry is removed from the attempt cache, so counting starts over for that address.
 */
package com.dortedex.aam.admin.config;

import com.dortedex.aam.admin.util.LoginAttemptService;
import com.dortedex.aam.admin.util.ipfilter.IpFilterUtil;

import cz.nn.admin.service.ipfilters.NetIpFilterService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.www.DigestAuthenticationEntryPoint;

public class CustomDigestAuthenticationEntryPoint extends DigestAuthenticationEntryPoint {

  private final LoginAttemptService loginAttemptService;
  private final NetIpFilterService netIpFilterService;

  public CustomDigestAuthenticationEntryPoint(LoginAttemptService loginAttemptService,
      NetIpFilterService netIpFilterService) {
    this.loginAttemptService = loginAttemptService;
    this.netIpFilterService = netIpFilterService;
  }

  @Override
  public void commence(HttpServletRequest request, HttpServletResponse response,
      AuthenticationException authException)
      throws IOException {
    // Called first so the challenge response is written even if the counting or banning below
    // throws.
    super.commence(request, response, authException);
    loginAttemptService.incrementFailAttempt(request.getRemoteAddr());
    // Null from isBlocked counts as not blocked; unlike the Bearer entry point, no history row is
    // written here.
    if (Boolean.TRUE.equals(loginAttemptService.isBlocked(request.getRemoteAddr()))) {
      // ip banlist
      IpFilterUtil.banIp(request.getRemoteAddr(), netIpFilterService);
      // delete ip item from cache
      loginAttemptService.deleteCacheEntry(request.getRemoteAddr());
    }
  }
}
