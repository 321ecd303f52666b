/*
 * Mapped entity type adding only a toString that includes the inherited AamStreamBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamStreamBase;

import lombok.ToString;

@ToString(callSuper = true)
public class AamStream extends AamStreamBase {
}
