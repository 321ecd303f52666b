/*
 * Site row with its AamProp attached, whose Lombok accessors let callers read or replace it.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamSiteBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamSite extends AamSiteBase {
    /**
     * The key objectid sits on the AamProp side, as fkThere states.
     */
    @Assoc(fkThere = "objectid")
    protected AamProp aamProp;
}
