/*
 * Mapped entity type adding only a toString that includes the CctRoutersNumberBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.CctRoutersNumberBase;

import lombok.ToString;

@ToString(callSuper = true)
public class CctRoutersNumber extends CctRoutersNumberBase {
}
