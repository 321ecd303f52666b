/*
 * Stand-in for the maker's shared web-security library (cz.nn.common.spring.web.security.model):
 * table sec_digest_realms with its associations.
 */
package cz.nn.common.spring.web.security.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SecDigestRealms {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String realm;
    protected Integer ownerType;
    protected Integer ownerId;
}
