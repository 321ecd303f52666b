/*
 * Item row of that parent; the subclass only adds the base fields to toString.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamPgAnnItemBase;

import lombok.ToString;

@ToString(callSuper = true)
public class AamPgAnnItem extends AamPgAnnItemBase {
}
