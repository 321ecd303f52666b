/*
 * Ties a prop set id and a prop source id to a date window and an optional day mask. Because
 * enddate is the last day included, a start and end on the same date give a one-day window, and a
 * null end leaves the window open.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DbItfSchedulersBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer propsetid;
    protected Integer propsourceid;
    protected LocalDate startdate; // first day of the period a scheduled template runs in
    protected LocalDate enddate; // last day, null for no end
    protected Integer daymask; // DaysEnum code bits, null for every day
}
