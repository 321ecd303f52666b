/*
 * Stand-in for the maker's shared web-security library (cz.nn.common.spring.web.security.model):
 * table sec_role_maps with its associations.
 */
package cz.nn.common.spring.web.security.model.sub;

import cz.nn.nnmapper.Assoc;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SecRoleMaps {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer roleid;
    protected Integer sourcetype;
    protected Integer sourceid; // sec_users.id or sec_groups.id, by sourcetype

    @Assoc(fkHere = "roleid")
    protected SecRole secRole;
}
