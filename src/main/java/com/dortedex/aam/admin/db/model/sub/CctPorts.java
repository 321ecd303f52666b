/*
 * Mapped entity type whose toString also prints the inherited CctPortsBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.CctPortsBase;

import lombok.ToString;

@ToString(callSuper = true)
public class CctPorts extends CctPortsBase {
}
