/*
 * Prop source row carrying its owning prop through propid and its device source through sourceid.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropSourceBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamPropSource extends AamPropSourceBase {
    /**
     * Excluded from toString, so printing a source shows its device source but omits the owning
     * prop.
     */
    @ToString.Exclude // back-reference
    @Assoc(fkHere = "propid")
    protected AamProp aamProp;

    @Assoc(fkHere = "sourceid")
    protected AamDevSource source;
}
