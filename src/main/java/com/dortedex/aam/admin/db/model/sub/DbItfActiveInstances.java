/*
 * Mapped entity type adding only a toString that includes the DbItfActiveInstancesBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.DbItfActiveInstancesBase;

import lombok.ToString;

@ToString(callSuper = true)
public class DbItfActiveInstances extends DbItfActiveInstancesBase {
}
