/*
 * Stand-in for the maker's shared web-security library (cz.nn.common.spring.web.security.model):
 * table sec_users with its associations.
 */
package cz.nn.common.spring.web.security.model.sub;

import cz.nn.nnmapper.Assoc;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SecUsers {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String login;
    protected String name;
    protected String bcrypthash;
    protected String email;
    protected String externalid;
    protected String language;
    protected Integer defaultroleid;
    protected Integer ownerType;
    protected Integer ownerId;
    protected boolean verified;

    @Assoc(fkThere = "sourceid")
    protected List<SecRoleMaps> secRoleMaps;
}
