/*
 * Template bind row with the scheduler it points to attached through a mapper association.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamTmplBindBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamTmplBind extends AamTmplBindBase {
    /**
     * Scheduler referred to by this bind's own schedulerid column.
     */
    @Assoc(fkHere = "schedulerid")
    protected DbItfSchedulers scheduler;
}
