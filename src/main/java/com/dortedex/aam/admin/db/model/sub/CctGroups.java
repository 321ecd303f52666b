/*
 * Mapped entity type adding only a toString that includes the inherited CctGroupsBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.CctGroupsBase;

import lombok.ToString;

@ToString(callSuper = true)
public class CctGroups extends CctGroupsBase {
}
