/*
 * Mapped entity type that adds only a toString printing the inherited AamPropStatBase fields as
 * well.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPropStatBase;

import lombok.ToString;

@ToString(callSuper = true)
public class AamPropStat extends AamPropStatBase {
}
