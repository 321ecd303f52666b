/*
 * Mapped entity type whose toString also prints the inherited DbItfSchedulerCalendarBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.DbItfSchedulerCalendarBase;

import lombok.ToString;

@ToString(callSuper = true)
public class DbItfSchedulerCalendar extends DbItfSchedulerCalendarBase {
}
