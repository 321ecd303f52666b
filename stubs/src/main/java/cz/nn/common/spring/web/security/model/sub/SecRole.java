/*
 * Stand-in for the maker's shared web-security library (cz.nn.common.spring.web.security.model):
 * table sec_role with its associations.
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
public class SecRole {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String name;

    @Assoc(fkThere = "roleid")
    protected List<SecRolePermissions> secRolePermissions;
}
