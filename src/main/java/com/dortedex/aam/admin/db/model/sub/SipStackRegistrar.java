/*
 * Mapped entity type whose toString also prints the inherited SipStackRegistrarBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.SipStackRegistrarBase;

import lombok.ToString;

@ToString(callSuper = true)
public class SipStackRegistrar extends SipStackRegistrarBase {
}
