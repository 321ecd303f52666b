/*
 * Maintenance row; the subclass only adds the base fields to toString.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamMaintenanceBase;

import lombok.ToString;

@ToString(callSuper = true)
public class AamMaintenance extends AamMaintenanceBase {
}
