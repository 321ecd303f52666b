/*
 * Row carrying two child lists, binds and items, both matched through their own pgannid column and
 * both printed by toString.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPgAnnBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamPgAnn extends AamPgAnnBase {
    @Assoc(fkThere = "pgannid")
    protected List<AamPgAnnBind> aamPgAnnBinds;

    @Assoc(fkThere = "pgannid")
    protected List<AamPgAnnItem> aamPgAnnItems;
}
