/*
 * Security group row with the role maps that refer to it loaded through a mapper association.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.SecGroupsBase;

import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class SecGroups extends SecGroupsBase {
    /**
     * Role maps whose sourceid key refers to this group, just as SecUsers links its own.
     */
    @Assoc(fkThere = "sourceid")
    protected List<SecRoleMaps> secRoleMaps;
}
