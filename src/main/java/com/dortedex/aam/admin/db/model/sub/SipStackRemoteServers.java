/*
 * Mapped entity type adding only a toString that includes the SipStackRemoteServersBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.SipStackRemoteServersBase;

import lombok.ToString;

@ToString(callSuper = true)
public class SipStackRemoteServers extends SipStackRemoteServersBase {
}
