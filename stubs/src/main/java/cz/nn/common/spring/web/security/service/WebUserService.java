/*
 * Stand-in for the maker's shared web-security library (cz.nn.common.spring.web.security.service):
 * looks up the users (sec_users) that sign in with HTTP Basic/Digest.
 */
package cz.nn.common.spring.web.security.service;

import org.springframework.security.core.userdetails.UserDetailsService;

public interface WebUserService extends UserDetailsService {
}
