/*
 * Mapped entity type adding only a toString over the inherited DbItfOpeningHoursItemsBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.DbItfOpeningHoursItemsBase;

import lombok.ToString;

@ToString(callSuper = true)
public class DbItfOpeningHoursItems extends DbItfOpeningHoursItemsBase {
}
