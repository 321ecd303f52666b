/*
 * Exception group row with all its item rows loaded through a mapper association.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.DbItfExceptionGroupBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class DbItfExceptionGroup extends DbItfExceptionGroupBase {
    /**
     * Item rows whose groupid key refers to this group.
     */
    @Assoc(fkThere = "groupid")
    protected List<DbItfExceptionItem> exceptionItems;
}
