/*
 * Group row that carries its linked group entity, loaded through this row's secgroupid column and
 * printed by toString.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamGroupBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamGroup extends AamGroupBase {
    @Assoc(fkHere = "secgroupid")
    protected SecGroups secGroup;
}
