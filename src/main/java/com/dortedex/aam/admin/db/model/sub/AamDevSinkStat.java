/*
 * Status row of a sink that also carries the source it refers to, found through this row's
 * sourceid column.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevSinkStatBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamDevSinkStat extends AamDevSinkStatBase {
    @Assoc(fkHere = "sourceid")
    protected AamDevSource aamDevSource;
}
