/*
 * Stand-in for the maker's shared web-security library (cz.nn.common.spring.web.security.model):
 * table sec_digest_realms, the same row as the admin library's.
 */
package cz.nn.common.spring.web.security.model.sub;

public class SecDigestRealms extends cz.nn.admin.model.sub.SecDigestRealms {
}
