/*
 * Holds a named set belonging to the template given by tmplid, with a day bitmask and its
 * schedulers kept as one JSON text value. Code reading schedulers must therefore parse that string
 * itself, because the mapper sees it only as text.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AamTmplSetBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer tmplid;
    protected String name;
    protected Integer daymask; // DaysEnum code bits of the days the set is used on
    protected String schedulers; // the set's day schedulers (DaySchedulerJson list) as JSON
}
