/*
 * Stand-in for the maker's shared web-security library (cz.nn.common.spring.web.security.dao): the
 * HTTP Digest realms (sec_digest_realms).
 */
package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.security.model.sub.SecDigestRealms;

public interface SecDigestRealmsDao {

    /**
     * The realm with this name (the lowest id if several); NoRecordException when none.
     */
    SecDigestRealms getByName(String realm);
}
