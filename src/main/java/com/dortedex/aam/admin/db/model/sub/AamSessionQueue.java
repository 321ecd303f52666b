/*
 * Mapped entity type whose toString also prints the inherited AamSessionQueueBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamSessionQueueBase;

import lombok.ToString;

@ToString(callSuper = true)
public class AamSessionQueue extends AamSessionQueueBase {
}
