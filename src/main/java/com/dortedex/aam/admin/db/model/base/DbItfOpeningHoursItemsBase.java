/*
 * Holds one opening-hours slot: a day mask, a start hour and minute, a length in minutes and a
 * nullable active flag.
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
public class DbItfOpeningHoursItemsBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer openinghoursid;
    protected Integer daymask;
    protected Integer timehourstart;
    protected Integer timeminstart;
    /**
     * A slot starting at 22:30 with length 120 ends at 00:30, so a slot can run past midnight into
     * the next day.
     */
    protected Integer length; // minutes
    protected Boolean active;
}
