/*
 * Mapped entity type whose toString also prints the inherited AamTmplSetBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamTmplSetBase;

import lombok.ToString;

@ToString(callSuper = true)
public class AamTmplSet extends AamTmplSetBase {
}
