/*
 * Mapped entity type whose toString also prints the inherited DbItfExceptionItemBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.DbItfExceptionItemBase;

import lombok.ToString;

@ToString(callSuper = true)
public class DbItfExceptionItem extends DbItfExceptionItemBase {
}
