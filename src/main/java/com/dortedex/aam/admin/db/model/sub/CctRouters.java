/*
 * Mapped entity type whose toString also prints the inherited CctRoutersBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.CctRoutersBase;

import lombok.ToString;

@ToString(callSuper = true)
public class CctRouters extends CctRoutersBase {
}
