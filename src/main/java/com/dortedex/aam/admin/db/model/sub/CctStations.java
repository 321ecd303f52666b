/*
 * Mapped entity type whose toString also prints the inherited CctStationsBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.CctStationsBase;

import lombok.ToString;

@ToString(callSuper = true)
public class CctStations extends CctStationsBase {
}
