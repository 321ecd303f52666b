/*
 * Mapped entity type whose toString also prints the inherited NetPtpPortBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.NetPtpPortBase;

import lombok.ToString;

@ToString(callSuper = true)
public class NetPtpPort extends NetPtpPortBase {
}
