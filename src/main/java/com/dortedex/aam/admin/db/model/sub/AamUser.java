/*
 * Application user row with the security user it refers to attached through a mapper association.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamUserBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamUser extends AamUserBase {
    /**
     * SecUsers row referred to by this row's secuserid column.
     */
    @Assoc(fkHere = "secuserid")
    protected SecUsers secUser;
}
