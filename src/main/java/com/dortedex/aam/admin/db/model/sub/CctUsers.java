/*
 * User row with its router number record attached through a mapper association.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.CctUsersBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class CctUsers extends CctUsersBase {
    /**
     * CctRoutersNumber row whose userid key refers to this user.
     */
    @Assoc(fkThere = "userid")
    protected CctRoutersNumber cctRouterNumber;
}
