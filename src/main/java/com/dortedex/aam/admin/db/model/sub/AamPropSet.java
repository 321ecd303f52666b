/*
 * Prop set row that carries its source links, the rows whose propsetid matches; each link brings
 * its prop source.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropSetBase;

import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamPropSet extends AamPropSetBase {
    @Assoc(fkThere = "propsetid")
    protected List<AamPropSetSource> propSetSources;
}
