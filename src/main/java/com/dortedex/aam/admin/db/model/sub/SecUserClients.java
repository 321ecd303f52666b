/*
 * Mapped entity type adding only a toString over the SecUserClientsBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.SecUserClientsBase;

import lombok.ToString;

@ToString(callSuper = true)
public class SecUserClients extends SecUserClientsBase {
}
