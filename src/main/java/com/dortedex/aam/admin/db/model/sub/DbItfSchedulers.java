/*
 * Scheduler row with its property set, property source and the template bind that uses it attached
 * through mapper associations.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.DbItfSchedulersBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class DbItfSchedulers extends DbItfSchedulersBase {
    /**
     * Property set found through this row's propsetid column.
     */
    @Assoc(fkHere = "propsetid")
    protected AamPropSet aamPropSet;

    @Assoc(fkHere = "propsourceid")
    protected AamPropSource aamPropSource;

    /**
     * Held as a single object, not a list, and left out of toString.
     */
    @ToString.Exclude // back-reference
    @Assoc(fkThere = "schedulerid")
    protected AamTmplBind aamTmplBind;
}
