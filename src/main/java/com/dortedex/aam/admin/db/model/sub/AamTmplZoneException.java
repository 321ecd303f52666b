/*
 * Zone exception row of a template, with the exception group it points to attached.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamTmplZoneExceptionBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamTmplZoneException extends AamTmplZoneExceptionBase {
    /**
     * Group referred to by this row's exceptiongroupid column, named in fkHere.
     */
    @Assoc(fkHere = "exceptiongroupid")
    protected DbItfExceptionGroup exceptionGroup;
}
